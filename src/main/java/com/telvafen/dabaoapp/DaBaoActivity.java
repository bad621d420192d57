/*
 * Shows a web page in a WebView that fills the window. launch packs the target url and the
 * measured launch time into the intent. onCreate logs that time when it is positive, then loads
 * the url, falling back to the server's base address when the url is null or empty.
 */
package com.telvafen.dabaoapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvafen.dabaoapp.base.BaseActivity;

import app.shared.base.config.ApiConfig;
import app.shared.base.util.LogUtils;
import app.shared.base.util.StringUtils;

/** The main page: a web view on the url it was opened with, or on the home page when there is none. */
public class DaBaoActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_START_DURATION = "startDuration";

    public WebView webView;

    public static void launch(Context context, String url, long startDuration) {
        Intent intent = new Intent(context, DaBaoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_START_DURATION, startDuration);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        long startDuration = getIntent().getLongExtra(EXTRA_START_DURATION, 0);
        // 0, the default when the extra is absent, means nothing was measured, so nothing is
        // logged.
        if (startDuration > 0) {
            LogUtils.log("App启动耗时:" + startDuration);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(StringUtils.isEmpty(url) ? ApiConfig.BASE_URL : url);
    }
}
