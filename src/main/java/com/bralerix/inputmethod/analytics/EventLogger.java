/*
 * Writes each event as one info line to android.util.Log under TAG. Every trackEvent and
 * reportEvent overload ends in logEvent, and a key and value pair is wrapped in a one-entry
 * EventParams builder.
 */
package com.bralerix.inputmethod.analytics;

import android.content.Context;
import android.util.Log;

import com.bralerix.event.EventParams;

/**
 * The one event log of the app: each event's category, action, label and parameters go to
 * android.util.Log under TAG. The other loggers hand on to logEvent.
 */
public class EventLogger {
    public static final String TAG = "EventLogger";

    public static void logEvent(Context context, String category, String action, String label,
                                EventParams.Builder params) {
        // Fields join with single spaces and the parameters print through the builder's toString,
        // so category "menu", action "open", label "tab" and {id=3} log "menu open tab {id=3}"; a
        // null field prints as "null".
        Log.i(TAG, category + " " + action + " " + label + (params == null ? "" : " " + params));
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        logEvent(context, category, action, label, null);
    }

    public static void trackEvent(Context context, String category, String action, String label,
                                  String key, String value) {
        logEvent(context, category, action, label, EventParams.builder().put(key, value));
    }

    public static void reportEvent(Context context, String category, String action, String label) {
        logEvent(context, category, action, label, null);
    }

    public static void reportEvent(Context context, String category, String action, String label,
                                   String key, String value) {
        // Takes the same path as the key and value trackEvent.
        trackEvent(context, category, action, label, key, value);
    }

    public static void reportEvent(Context context, String category, String action, String label,
                                   EventParams.Builder params) {
        logEvent(context, category, action, label, params);
    }
}
