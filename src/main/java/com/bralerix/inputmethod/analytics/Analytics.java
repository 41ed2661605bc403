/*
 * Gives the main screen named event calls, every one forwarding to EventLogger.logEvent, so the
 * report, tech and page variants produce identical log lines. reportCount and reportLaunch fill in
 * fixed fields: reportCount(context, "x") logs category "count", action "x", label "tech".
 */
package com.bralerix.inputmethod.analytics;

import android.content.Context;

import com.bralerix.event.EventParams;

/**
 * The main screen's event calls; each hands on to EventLogger.
 */
public class Analytics {

    public static void reportEvent(Context context, String category, String action, String label) {
        // No parameters, so the log line ends after the label.
        EventLogger.logEvent(context, category, action, label, null);
    }

    public static void reportEvent(Context context, String category, String action, String label,
                                   EventParams.Builder params) {
        EventLogger.logEvent(context, category, action, label, params);
    }

    public static void reportTechEvent(Context context, String category, String action, String label,
                                       EventParams.Builder params) {
        EventLogger.logEvent(context, category, action, label, params);
    }

    public static void reportPageEvent(Context context, String category, String action, String label,
                                       EventParams.Builder params) {
        EventLogger.logEvent(context, category, action, label, params);
    }

    public static void reportCount(Context context, String name) {
        EventLogger.logEvent(context, "count", name, "tech", null);
    }

    public static void reportLaunch(Context context, EventParams.Builder params) {
        // Fixed category "launch", action "start" and label "tech"; only the parameters vary.
        EventLogger.logEvent(context, "launch", "start", "tech", params);
    }
}
