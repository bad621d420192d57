package g.i.a.q0;

import app.shared.base.util.ClickUtils;

/** The same rule, and the same last click, as {@link ClickUtils}. */
public class ClickUtil {
    public static boolean isFastClick() {
        // This shares lastClickTime with ClickUtils, so a click through either class blocks the
        // other.
        return ClickUtils.isFastClick();
    }
}
