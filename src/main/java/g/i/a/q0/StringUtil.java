package g.i.a.q0;

import app.shared.base.util.StringUtils;

/** The same check as {@link StringUtils}. */
public class StringUtil {
    public static boolean isEmpty(String s) {
        // null and "" are empty, but " " is not.
        return StringUtils.isEmpty(s);
    }
}
