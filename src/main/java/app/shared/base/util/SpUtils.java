package app.shared.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's SharedPreferences; {@link #init(Context)} is called once by the application. */
public class SpUtils {
    /**
     * This is null until init runs, so getInstance returns null before then.
     */
    public static SpUtils instance;
    public final SharedPreferences preferences;

    public SpUtils(Context context) {
        // This is the same file name as the default preferences, so code reading packageName +
        // "_preferences" sees these values.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context is used, so no activity is held by the static instance.
        instance = new SpUtils(context.getApplicationContext());
    }

    public static SpUtils getInstance() {
        return instance;
    }

    /** The stored value, or "" when unset. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }
}
