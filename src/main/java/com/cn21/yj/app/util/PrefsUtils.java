/*
 * Reads and writes single values in the private SharedPreferences file family_cloud_yj, opening it
 * on each call. Missing keys give false, 0, 0 or null, depending on the type. The namespace
 * methods append the namespace to the file name, so namespace "_a" stores its values in
 * family_cloud_yj_a, apart from the main file.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {


    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static long getLong(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0L);
    }

    public static String getString(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj", Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key is absent, which is why BehaviorReporter
        // tests the result with TextUtils.isEmpty.
        return prefs.getString(key, null);
    }

    public static void putLong(Context ctx, String key, long value) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("family_cloud_yj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value).apply();
    }

    public static void putIntInNamespace(Context ctx, String namespace, String key, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj" + namespace, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntInNamespace(Context ctx, String namespace, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("family_cloud_yj" + namespace, Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

}
