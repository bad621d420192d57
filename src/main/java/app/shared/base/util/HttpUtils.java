/*
 * Sends form-encoded POST requests to the app server and returns the reply body as text. request
 * runs post on a new thread and hands the outcome back through a main-looper Handler, so callers
 * can touch views from the callback directly. post builds the form body, opens the connection,
 * checks the status and reads the whole reply. Any exception, including a non-200 status, lands in
 * request's catch and becomes onFailure.
 */
package app.shared.base.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {
    /**
     * The same 10000 ms applies separately to connecting and to each read.
     */
    public static final int TIMEOUT_MS = 10000;

    public interface Callback {
        void onSuccess(String result);

        void onFailure(String message);
    }

    /**
     * POSTs the params form-encoded (a null value is sent empty) off the main thread. The callback
     * runs on the main thread: onSuccess with the body on HTTP 200, else onFailure with the reason.
     */
    public static void request(final String url, final Map<String, String> params, final Callback callback) {
        // Created on the calling thread but bound to the main looper, so it works whichever thread
        // request is called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.log("request failed: " + url + " " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into "null", so
                            // onFailure always receives a non-null string.
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    public static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // With entries a=null then b="x y", the body becomes a=&b=x+y, since URLEncoder writes
            // a space as +.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any code other than 200, other 2xx codes included, is treated as a failure and
                // the body is never read.
                throw new Exception("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every exception alike, releasing the connection.
            connection.disconnect();
        }
    }
}
