package app.shared.base.stats;

import app.shared.base.util.LogUtils;

/**
 * Stand-in for the analytics service, which is not rebuilt here: events are recorded to the log,
 * and only once {@link #init()} has run, which happens after the user's consent.
 */
public class StatsUtils {
    /**
     * Only init sets this. Events sent before init are dropped, not queued for later.
     */
    public static boolean started = false;

    public static void init() {
        started = true;
    }

    /**
     * All four parts are joined into one log line, and a null part prints as "null".
     */
    public static void onEvent(String name, String action, String label, String page) {
        if (started) {
            LogUtils.log("stats event: " + name + " | " + action + " | " + label + " | " + page);
        }
    }
}
