/*
 * One static flag shared across the process; init resets it to false, and callers set it
 * afterwards.
 */
package com.android.inputmethod.latin.manager;

/**
 * Session state of the keyboard theme: fromGcmPush marks a session opened from a push.
 */
public class ThemeManager {
    public static boolean fromGcmPush;

    /** Starts a session: not from a push until the caller says so. */
    public static void init() {
        fromGcmPush = false;
    }
}
