/*
 * Every method logs at error level under the tag "ErrorLogger"; isLoggable checks the verbose
 * level for any tag.
 */
package com.bralerix.utils;

import android.util.Log;

/**
 * Writes caught errors to android.util.Log.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void logException(Exception e) {
        // String.valueOf turns a null message into "null", so the call doesn't fail.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void log(Exception e) {
        logException(e);
    }

    public static void logError(String message, Throwable t, boolean fatal) {
        Log.e(TAG, (fatal ? "fatal: " : "") + message, t);
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }
}
