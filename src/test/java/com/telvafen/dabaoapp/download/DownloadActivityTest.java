/*
 * Drives DownloadActivity against a local server that Harness points the app at. The tests cover
 * the two tabs and their bold titles, and the recommended-games section filled from the
 * "guess_list" module. They check that section's four-at-a-time rotation, the event posted when a
 * game is tapped, and how the section hides on empty or failed replies. Package install and
 * removal broadcasts must update both tab fragments, including after recreation. Every test
 * assigns server so that tearDown can stop it. The test object registers itself on the default
 * EventBus only around the tap, so clickedGames records just that tap's post.
 */
package com.telvafen.dabaoapp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvafen.dabaoapp.Harness;
import com.telvafen.dabaoapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import g.i.a.k0.DatabaseHelper;
import g.i.a.m0.DownloadFragment;
import g.i.a.m0.UpdateFragment;
import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    /**
     * This is public and filled by onGameClick while the test object is registered on the
     * EventBus.
     */
    public final List<Integer> clickedGames = new ArrayList<>();

    @Subscriber(tag = "event_game_click")
    public void onGameClick(Integer gameId) {
        clickedGames.add(gameId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both exits of the list request end the wait: either an adapter was made or the section was
     * hidden. Harness.waitFor fails the test after about 5 seconds. A null uid is put as a null
     * extra.
     */
    private DownloadActivity open(String uid) throws Exception {
        Intent intent = new Intent(app, DownloadActivity.class).putExtra("uid", uid);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        Harness.waitFor(() -> activity.recAdapter != null || activity.layoutRec.getVisibility() == View.GONE);
        return activity;
    }

    private static List<Integer> shownIds(DownloadActivity activity) {
        return activity.shownRecItems.stream().map(g -> g.getGameId()).collect(Collectors.toList());
    }

    /**
     * Builds server data with only lists.guess_list. Game i has id i, subject "Gi" and playnum i,
     * so games(6) gives ids 1 to 6 and games(0) gives an empty list.
     */
    private static String games(int count) {
        List<String> games = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            games.add("{\"subject\": \"G" + i + "\", \"gameid\": " + i + ", \"images\": \"//localhost/" + i
                    + ".jpg\", \"gametypename\": \"休闲\", \"playnum\": " + i + "}");
        }
        return "{\"lists\": {\"guess_list\": [" + String.join(",", games) + "]}}";
    }

    /**
     * Reads the tab view's second child as its title TextView and checks its typeface style.
     */
    private static boolean bold(DownloadActivity activity, int tab) {
        return ((TextView) activity.tabs.getTabAt(tab).view.getChildAt(1)).getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void tabsBoldTheSelectedTitleAndBackCloses() throws Exception {
        server = Harness.serve(null);
        DownloadActivity activity = open(null);
        assertEquals(2, activity.tabs.getTabCount());
        assertEquals("游戏下载", activity.tabs.getTabAt(0).getText());
        assertEquals("游戏更新", activity.tabs.getTabAt(1).getText());

        activity.viewPager.setCurrentItem(1);
        assertTrue(bold(activity, 1));
        assertFalse(bold(activity, 0));
        activity.viewPager.setCurrentItem(0);
        assertTrue(bold(activity, 0));
        assertFalse(bold(activity, 1));

        activity.btn_back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixGamesRotateFourAtATimeAndATapPostsTheGame() throws Exception {
        server = Harness.serve(games(6));
        DownloadActivity activity = open("42");
        // The first recorded request is the list call; its form must carry the uid extra and the
        // fixed wap, platform and module fields.
        String request = server.requests.get(0);
        assertTrue(request.contains("uid=42") && request.contains("wap=1") && request.contains("platform=app")
                && request.contains("module=guess_list"));
        assertEquals(List.of(1, 2, 3, 4), shownIds(activity));
        View cell = activity.recAdapter.getView(0, null, activity.gridViewRec);
        assertEquals("G1", ((TextView) cell.findViewById(R.id.tv_mbGame)).getText().toString());
        // The second line joins gametypename and playnum: "休闲" and 1 give "休闲 | 1人玩过".
        assertEquals("休闲 | 1人玩过", ((TextView) cell.findViewById(R.id.tv_mbGame_dl)).getText().toString());
        assertTrue(cell.findViewById(R.id.iv_mbGame).getLayoutParams().height > 0);

        Thread.sleep(600);
        // There are six games shown four at a time, so after [1,2,3,4] the next page continues
        // from 5 and wraps to [5,6,1,2].
        activity.lyDlRefresh.performClick();
        assertEquals(List.of(5, 6, 1, 2), shownIds(activity));

        EventBus.getDefault().register(this);
        Thread.sleep(600);
        // After rotation, position 1 holds game 6, so 6 is posted and the activity finishes; the
        // cell argument is the stale cell for game 1.
        activity.gridViewRec.performItemClick(cell, 1, 1);
        EventBus.getDefault().unregister(this);
        assertEquals(List.of(6), clickedGames);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourGamesShowAllAndHideTheRefreshControl() throws Exception {
        server = Harness.serve(games(4));
        DownloadActivity activity = open(null);
        assertFalse(server.requests.get(0).contains("uid"));
        assertEquals(List.of(1, 2, 3, 4), shownIds(activity));
        assertEquals(View.GONE, activity.lyDlRefresh.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutRec.getVisibility());
    }

    @Test
    public void emptyListNoResponseOrFailingServerHideTheSection() throws Exception {
        for (String data : new String[]{games(0), "{\"lists\": {}}", null}) {
            server = Harness.serve(data);
            if (data == null) {
                server.stop();
            }
            DownloadActivity activity = open(null);
            assertEquals(View.GONE, activity.layoutRec.getVisibility());
            assertEquals(View.GONE, activity.gridViewRec.getVisibility());
            server.stop();
        }
    }

    @Test
    public void installAndRemovalReachBothTabs() throws Exception {
        // Rows are seeded before the activity opens: the download row goes straight into SQLite,
        // and the update row goes through the provider. The download label pads the name with two
        // spaces before its status.
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO download (package_name, name) VALUES ('com.game.one', 'G1')");
        ContentValues update = new ContentValues();
        update.put("package_name", "com.game.one");
        update.put("name", "G1 v2");
        app.getContentResolver().insert(UpdateFragment.CONTENT_URI, update);
        server = Harness.serve(null);
        DownloadActivity activity = open(null);
        DownloadFragment downloads = (DownloadFragment) activity.tabEntries.get(0).fragment;
        UpdateFragment updates = (UpdateFragment) activity.tabEntries.get(1).fragment;
        assertEquals("G1  未安装", downloads.getListAdapter().getItem(0));
        assertEquals("G1 v2", updates.getListAdapter().getItem(0));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.one";
        // The package must be registered with the shadow package manager before the broadcast, so
        // the fragments see it as installed; an installed game also leaves the update list empty.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.one")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("G1  已安装", downloads.getListAdapter().getItem(0));
        assertEquals(0, updates.getListAdapter().getCount());

        shadowOf(app.getPackageManager()).removePackage("com.game.one");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.one")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("G1  未安装", downloads.getListAdapter().getItem(0));
    }

    /**
     * The row is inserted only after recreation, so it shows up only if the broadcast made the
     * currently shown DownloadFragment reload. That fragment is looked up through the fragment
     * manager, not the pre-recreation instance.
     */
    @Test
    public void afterRecreationPackageEventsReachTheShownTabs() throws Exception {
        server = Harness.serve(null);
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        controller.recreate();
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO download (package_name, name) VALUES ('com.game.one', 'G1')");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.one")));
        shadowOf(Looper.getMainLooper()).idle();
        DownloadFragment shown = (DownloadFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadFragment).findFirst().get();
        assertEquals("G1  未安装", shown.getListAdapter().getItem(0));
    }
}
