/*
 * Reads, writes and removes app-wide settings in one private preferences file named common_sp.
 * Each call fetches that file by name from the given context. Writes go through apply(), which
 * updates the in-memory values at once and saves to disk in the background, so a read right after
 * a put already sees the new value.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences（一个文件）
 */
public class SharePreferencesUtil {
    private static final String NAME = "common_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, 0 or 0L, so an absent key can't be told apart from a stored
     * default.
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * 没有该 key 时返回 null
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
