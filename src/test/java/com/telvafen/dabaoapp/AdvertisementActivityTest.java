/*
 * Drives the splash screen against a local stub server through privacy consent, the advertisement
 * countdown, taps on the ad and on skip, empty or failing replies, and the launch time handed to
 * the main page. setUp starts a fresh server for each test and tearDown stops it. launch builds
 * the splash from the app's launcher intent. mainPage waits for the next started activity and
 * checks that it is the main page. request finds the first recorded request to a path.
 */
package com.telvafen.dabaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.shared.base.config.ApiConfig;
import app.shared.base.stats.StatsUtils;
import app.shared.base.util.LaunchTimer;
import app.shared.base.util.SpUtils;
import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // null selects whatever reply Harness serves by default; one test below replaces it with
        // an empty ad list.
        server = Harness.serve(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdvertisementActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AdvertisementActivity.class, launcher).setup().get();
    }

    private AdvertisementActivity launchAgreed() throws Exception {
        // The consent flag is stored first, so the splash skips the privacy dialog and fetches at
        // once.
        SpUtils.getInstance().putString("SP_KEY_SHOW_PRIVACY", "1");
        AdvertisementActivity activity = launch();
        Harness.waitFor(() -> activity.scape_tv.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The main page that the splash opened, once it has. */
    private Intent mainPage() throws Exception {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent it found, since a lambda can only capture
        // effectively final locals.
        Harness.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DaBaoActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private String request(String path) {
        return server.requests.stream().filter(r -> r.startsWith(path + " ")).findFirst().orElse(null);
    }

    @Test
    public void agreeingStoresConsentStartsStatsAndFetchesAd() throws Exception {
        AdvertisementActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(server.requests.isEmpty());

        dialog.findViewById(R.id.privacy_agree).performClick();
        assertEquals("1", SpUtils.getInstance().getString("SP_KEY_SHOW_PRIVACY"));
        assertTrue(StatsUtils.started);
        Harness.waitFor(() -> activity.scape_tv.getVisibility() == View.VISIBLE
                && server.openAppNumCounts.containsKey(activity.openAppNum));
        assertTrue(request("/index/openapp/pop").contains("openAppNumKey=" + activity.openAppNum));
        // The pop request carries this launch's open count key and no apptype parameter.
        assertFalse(request("/index/openapp/pop").contains("apptype"));
    }

    @Test
    public void disagreeingKeepsFlagEmptyTurnsCollectionOffAndCloses() throws Exception {
        AdvertisementActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_disagree).performClick();
        assertEquals("", SpUtils.getInstance().getString("SP_KEY_SHOW_PRIVACY"));
        // With a default of true, this check fails unless refusing wrote jcollection_auth as
        // false.
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("jcollection_auth", true));
        assertTrue(activity.isFinishing());

        // After a refusal, the next launch asks again and still sends no request.
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void adCountsDownThenOpensMainPage() throws Exception {
        AdvertisementActivity activity = launchAgreed();
        assertEquals("跳过  3", activity.scape_tv.getText().toString());
        // One second of main-looper time moves the label from 3 to 2; three more seconds pass the
        // end, so the main page opens with an empty url.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过  2", activity.scape_tv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", mainPage().getStringExtra("url"));
        // The server saw this launch's open count exactly once.
        assertEquals(1, (int) server.openAppNumCounts.get(activity.openAppNum));
    }

    @Test
    public void tappingAdOpensItsJumpUrlAndSkipOpensMainPageAtOnce() throws Exception {
        // 600 ms is longer than the 500 ms ClickUtils interval, so this tap cannot fall within it
        // after an earlier one.
        Thread.sleep(600);
        launchAgreed().advertisement_iv.performClick();
        assertEquals("http://localhost/activity/spring_festival", mainPage().getStringExtra("url"));

        AdvertisementActivity activity = launchAgreed();
        Thread.sleep(600);
        activity.scape_tv.performClick();
        assertEquals("", mainPage().getStringExtra("url"));
        // After a skip, five more seconds must not open the main page a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyAdListOrFailingServerGoesStraightToMainPage() throws Exception {
        server.stop();
        // First an empty ads list, then no server at all; both must still open the main page with
        // an empty url.
        server = Harness.serve("{\"ads\": []}");
        SpUtils.getInstance().putString("SP_KEY_SHOW_PRIVACY", "1");
        launch();
        assertEquals("", mainPage().getStringExtra("url"));

        server.stop();
        launch();
        assertEquals("", mainPage().getStringExtra("url"));
    }

    @Test
    public void launchTimeIsColdPlusHotElseHotAlone() throws Exception {
        server.stop();
        SpUtils.getInstance().putString("SP_KEY_SHOW_PRIVACY", "1");
        // Restarts cold_start, so the 300 ms sleep counts toward the first launch's time.
        LaunchTimer.reset();
        LaunchTimer.start("cold_start");
        Thread.sleep(300);
        launch();
        long coldAndHot = mainPage().getLongExtra("startDuration", -1);
        // The first launch reports at least the 300 ms cold part; the second gets only its short
        // hot time.
        assertTrue(coldAndHot >= 300 && coldAndHot < 50_000);

        launch();
        long hot = mainPage().getLongExtra("startDuration", -1);
        assertTrue(hot > 0 && hot < 300);
    }

    @Test
    public void mainPageLoadsItsUrlOrElseTheHomePage() {
        // An empty url falls back to the base address; the 1500 only exercises the logging branch.
        DaBaoActivity.launch(app, "", 1500);
        DaBaoActivity page = Robolectric.buildActivity(DaBaoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(ApiConfig.BASE_URL, shadowOf(page.webView).getLastLoadedUrl());

        DaBaoActivity.launch(app, "http://localhost/game/1001", 0);
        page = Robolectric.buildActivity(DaBaoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("http://localhost/game/1001", shadowOf(page.webView).getLastLoadedUrl());
    }
}
