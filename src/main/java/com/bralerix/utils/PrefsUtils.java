/*
 * Typed static wrappers over the context's default SharedPreferences: every getter and putter
 * fetches the preferences through prefs, so all callers share one store keyed by plain strings.
 * Writes use apply, so a value reads back at once in the same process while the disk write
 * finishes later.
 */
package com.bralerix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences of the given context.
 */
public class PrefsUtils {

    /**
     * Looked up anew on each call; no instance is held here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, the same as a stored 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        // A key that holds a value of another type makes SharedPreferences throw
        // ClassCastException instead of returning def.
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Strings have no overload without a default; callers pass def, which may be null.
     */
    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
