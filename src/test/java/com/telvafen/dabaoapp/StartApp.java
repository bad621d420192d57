/*
 * Builds the manifest's launcher activity against a local server and prints a snapshot of what it
 * shows. Both app config fields get the server's address before the activity exists. The launcher
 * intent is resolved through the package manager, and the activity is driven through its full
 * start-up lifecycle. The main looper is then pumped while background work finishes. After that
 * the method dumps the visible TextView texts of the window and of any showing dialog, plus the
 * next activity the app asked to open.
 */
package com.telvafen.dabaoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.shared.base.config.ApiConfig;
import g.i.a.j0.AppConfig;
import stubserver.AppServer;

/**
 * Starts the app as Android would: stubs' server on a free localhost port, then the manifest's
 * launcher activity through the launcher intent. Prints what the screen shows after a few seconds.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the OS choose a free port, so runs never collide on a fixed one.
        AppServer server = new AppServer(AppServer.DEFAULT_DATA);
        // Both fields are assigned before the activity is built, so anything read while it starts
        // already sees the local address.
        ApiConfig.BASE_URL = server.start(0);
        AppConfig.baseUrl = ApiConfig.BASE_URL;

        Context context = RuntimeEnvironment.getApplication();
        // This resolves the activity with the MAIN/LAUNCHER filter; if the manifest declares none,
        // this is null and the next line throws a NullPointerException.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the window visible, in that
        // order.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // There are 60 rounds of 50 ms, about 3 seconds. idle() runs whatever is queued on the
        // main looper, and the sleep lets background threads such as HTTP calls finish and post
        // their results for the next round.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView());
        // This is null when no dialog was created during the run; a dialog that was dismissed is
        // skipped by the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // This returns only the first activity the app started and removes it from Robolectric's
        // queue; it is null if nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Opened: " + next.getComponent().getClassName() + " " + next.getExtras());
        }
        server.stop();
    }

    /**
     * Walks the view tree depth-first and prints in layout order. Buttons print too, since they
     * are TextViews. Only the view's own visibility is checked, so a visible TextView inside a
     * GONE parent is still printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
