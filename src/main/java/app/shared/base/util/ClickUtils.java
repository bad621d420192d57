package app.shared.base.util;

public class ClickUtils {
    public static final long MIN_CLICK_INTERVAL = 500;
    /**
     * This is one static value shared by every caller, ClickUtil included. A click anywhere blocks
     * every other click for the next 500 ms.
     */
    public static long lastClickTime = 0;

    /** True when the last accepted click was under 500 ms ago; otherwise this click is accepted. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so the window is measured from the last
        // accepted click.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
