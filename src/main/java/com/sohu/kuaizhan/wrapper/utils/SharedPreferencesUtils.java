/*
 * Static getters and putters over one private preferences file, which is opened by name through
 * the given context on every call. Each put saves with apply: memory is updated at once and the
 * file is written in the background, so a get made right afterwards already sees the new value.
 * When the key is absent, the getters without a default return null for strings and false for
 * booleans.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences，所有的值都存在同一个文件里
 */
public class SharedPreferencesUtils {
    private static final String PREFERENCES_NAME = "kuaizhan";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // here.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns without waiting for the disk write, and it reports no failure.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
