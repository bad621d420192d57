/*
 * Receives the WeChat OpenSDK result after a login request. The launch intent, or a later one
 * delivered to this activity, is passed to the shared API, whose handleIntent calls back onReq or
 * onResp on this handler. A response is turned into EventBus posts, and each callback ends with
 * finish, so the activity only stays open while a callback is pending.
 */
package com.ixverel.lx08.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.shared.base.config.WxApiHolder;

import org.simple.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Delivers the authorization code under the login tag, where a subscriber registered for that
     * tag receives it.
     */
    public final void postLoginCode(String code) {
        EventBus.getDefault().post(code, "event_type_wx_login");

    }

    /**
     * An exception from handling the launch intent is printed and swallowed rather than crashing
     * the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WxApiHolder.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery when the existing instance
        // is reused.
        setIntent(intent);
        WxApiHolder.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("WXEntryActivity", "onReq: =====================================");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The back tag is posted with "1" before the result is checked, so subscribers hear about
        // every response, including denials and cancellations.
        EventBus.getDefault().post("1", "event_tag_wx_login_back");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                Log.i("WXTest", "onResp ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Log.i("WXTest", "onResp ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意授权
                Log.i("WXTest", "onResp OK");
                // Only an auth response carries a code; any other successful response just falls
                // through to finish.
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    Log.i("WXTest", "onResp code received");
                    postLoginCode(code);
                }
                break;
            default:
                Log.i("WXTest", "onResp default errCode " + baseResp.errCode);
                break;
        }
        finish();
    }
}
