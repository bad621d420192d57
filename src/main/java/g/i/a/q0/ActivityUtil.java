/*
 * Styles an activity's status bar white with dark icons.
 */
package g.i.a.q0;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ActivityUtil {
    /** A white status bar with dark icons. */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // Replaces every earlier system UI flag with this single one.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
