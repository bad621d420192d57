package com.telvafen.dabaoapp.base;

import android.os.Bundle;

import butterknife.ButterKnife;

/** A screen made of one layout: binds its views, then sets them up and loads its data. */
public abstract class MyBaseActivity extends BaseActivity {

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Views are bound after the layout is set and before initView, so both init methods may
        // use bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }
}
