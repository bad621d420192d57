package g.i.a.q0;

import app.shared.base.util.LogUtils;

/** The same log as {@link LogUtils}. */
public class LogUtil {
    public static void log(String message) {
        // Same tag and level as LogUtils.
        LogUtils.log(message);
    }
}
