/*
 * Sets up process-wide state once per process: the cold-start timer, the shared preferences and
 * the registered WeChat API.
 */
package com.telvafen.dabaoapp;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.shared.base.config.ApiConfig;
import app.shared.base.config.WxApiHolder;
import app.shared.base.util.LaunchTimer;
import app.shared.base.util.SpUtils;

public class DaBaoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The splash screen reads this to measure the cold start.
        LaunchTimer.start("cold_start");
        SpUtils.init(this);
        // The api is created before registerApp uses it; the true flag asks the SDK to check
        // WeChat's signature.
        WxApiHolder.api = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID, true);
        WxApiHolder.api.registerApp(ApiConfig.WX_APP_ID);
    }
}
