package app.shared.base.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {
    /** Hides the status and navigation bars; they come back only for a moment on a swipe. */
    public static void applyImmersive(Activity activity) {
        // The LAYOUT flags lay the content out as if the bars were gone, so it does not shift when
        // a swipe briefly shows them.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Makes the window full screen. */
    public static void setupScreen(Activity activity) {
        // This hides the status bar only. The navigation bar is left as it is.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
