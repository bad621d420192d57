package app.shared.base.util;

import java.util.HashMap;
import java.util.Map;

/** Measures launch phases: each key is started once and read as the milliseconds since. */
public class LaunchTimer {
    /**
     * A key maps to its start time in ms. Starting the same key again overwrites the earlier
     * start.
     */
    public static final Map<String, Long> starts = new HashMap<>();
    /** The cold start's duration, kept by the splash screen until the launch is reported. */
    public static long coldStartDuration = 0;

    public static synchronized void start(String key) {
        starts.put(key, System.currentTimeMillis());
    }

    /** Milliseconds since {@code start(key)}, or 0 when the key was not started. */
    public static synchronized long getElapsed(String key) {
        Long start = starts.get(key);
        // For example, a start at 1000 read at 1350 gives 350.
        return start == null ? 0 : System.currentTimeMillis() - start;
    }

    /** Forgets every start, so a later launch is measured afresh. */
    public static synchronized void reset() {
        // This does not touch coldStartDuration.
        starts.clear();
    }
}
