/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package app.shared.base.util;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "DaBao";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
