/*
 * Static helpers that read and write single values in one private SharedPreferences file, opening
 * it on each call. When a key is missing, getters return fixed defaults: false for booleans, -1
 * for float, int and long, and an empty string for strings. Each setter writes one key with a
 * synchronous commit and returns whether the write succeeded.
 */
package com.dornebex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 简单封装<br>
 */
public final class SharedPrefs {

    /**
     * Name of the preferences file that every method uses; changing it leaves earlier data in the
     * old file.
     */
    private static String PREFS_NAME = "deepsea";

    public static boolean getBoolean(Context ctx, String key) {
        // Delegates with false as the default.
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(Context ctx, String key,
                                     boolean defaultValue) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static float getFloat(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from a missing key, since -1 is also the default.
        return settings.getFloat(key, -1);
    }

    public static int getInt(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // As with getFloat, a stored -1 and a missing key give the same result.
        return settings.getInt(key, -1);
    }

    public static long getLong(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // As with getFloat, a stored -1 and a missing key give the same result.
        return settings.getLong(key, -1);
    }

    public static String getString(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static boolean putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes on the calling thread and returns false if the write fails.
        return editor.commit();
    }

    public static boolean putFloat(Context ctx, String key, float value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putInt(Context ctx, String key, int value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(Context ctx, String key, long value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putString(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // Passing a null value removes the key rather than storing null.
        return editor.commit();
    }

}
