/*
 * Checks that each of the two WeChat login callback activities posts the expected EventBus events
 * and finishes when WeChat replies, and stays open for any other intent. reply builds a SendAuth
 * response, sends it through the SDK's message channel to the chosen activity, then builds that
 * activity from the intent Robolectric captured. The test subscribes to both tags and records what
 * arrives, in order.
 */
package com.telvafen.alsp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/** Both flavours' callbacks, with WeChat's reply sent as WeChat sends it, through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    public final List<String> events = new ArrayList<>();

    /**
     * Each subscriber receives only events posted under its tag; the prefixes let one list record
     * both kinds in order.
     */
    @Subscriber(tag = "event_tag_wx_login_back")
    public void onLoginBack(String value) {
        events.add("back " + value);
    }

    @Subscriber(tag = "event_type_wx_login")
    public void onLoginCode(String code) {
        events.add("code " + code);
    }

    private Activity reply(Class<? extends Activity> entry, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send starts the activity from the application; Robolectric records that intent without
        // launching it, so the test takes it back and builds and sets up the activity from it.
        return Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void repliesPostTheirEventsAndCloseOtherIntentsStay() {
        EventBus.getDefault().register(this);
        for (Class<? extends Activity> entry : List.of(WXEntryActivity.class, com.ixverel.lx08.wxapi.WXEntryActivity.class)) {
            events.clear();
            // A successful login yields "back 1" and then the code, in that order.
            assertTrue(reply(entry, BaseResp.ErrCode.ERR_OK).isFinishing());
            assertEquals(List.of("back 1", "code auth-code"), events);

            events.clear();
            // A cancelled login posts only "back 1" and no code.
            assertTrue(reply(entry, BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
            assertEquals(List.of("back 1"), events);

            events.clear();
            // An intent without WeChat's bundle must leave the activity open and post nothing.
            assertFalse(Robolectric.buildActivity(entry, new Intent(app, entry)).setup().get().isFinishing());
            assertEquals(List.of(), events);
        }
        EventBus.getDefault().unregister(this);
    }
}
