/*
 * Stand-in for the JiGuang SDK's JCollectionAuth (not served by a package registry): keeps whether
 * the user allows data collection in the app's SharedPreferences.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static final String KEY_AUTH = "jcollection_auth";

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_AUTH, auth).apply();
    }
}
