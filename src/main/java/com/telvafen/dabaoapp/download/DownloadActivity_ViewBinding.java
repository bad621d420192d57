/*
 * Fills the seven annotated view fields of a DownloadActivity from a root view, failing
 * immediately if any id is missing or has the wrong type. unbind nulls those same fields and may
 * run only once per binding.
 */
package com.telvafen.dabaoapp.download;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.telvafen.dabaoapp.R;

public class DownloadActivity_ViewBinding implements Unbinder {
    public DownloadActivity target;

    public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, with the quoted field description
        // in its message, when the id is absent or the view cannot be cast.
        target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageView.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.download_tabs, "field 'tabs'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.download_viewpager, "field 'viewPager'", ViewPager.class);

        target.layoutRec = Utils.findRequiredViewAsType(source, R.id.layout_rec, "field 'layoutRec'", LinearLayout.class);
        target.gridViewRec = Utils.findRequiredViewAsType(source, R.id.gridView_rec, "field 'gridViewRec'", GridView.class);
        target.lyDlRefresh = Utils.findRequiredViewAsType(source, R.id.ly_dl_refresh, "field 'lyDlRefresh'", LinearLayout.class);
        target.ivRecRefresh = Utils.findRequiredViewAsType(source, R.id.iv_rec_refresh, "field 'ivRecRefresh'", ImageView.class);
    }

    @Override
    public void unbind() {
        DownloadActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any second unbind call hits the check above
        // and throws.
        this.target = null;

        target.btn_back = null;
        target.tabs = null;
        target.viewPager = null;

        target.layoutRec = null;
        target.gridViewRec = null;
        target.lyDlRefresh = null;
        target.ivRecRefresh = null;
    }
}
