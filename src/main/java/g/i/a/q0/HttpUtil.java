/*
 * Forwards POST requests to HttpUtils unchanged; Callback only extends HttpUtils.Callback, so
 * results arrive on the main thread there too.
 */
package g.i.a.q0;

import app.shared.base.util.HttpUtils;

import java.util.Map;

/** The same request as {@link HttpUtils#request}. */
public class HttpUtil {
    public interface Callback extends HttpUtils.Callback {
    }

    public static void post(String url, Map<String, String> params, Callback callback) {
        HttpUtils.request(url, params, callback);
    }
}
