/*
 * Gives the keyboard code its own event calls, all forwarding to the analytics
 * EventLogger.logEvent. The calls without parameters pass null, so no parameter text is logged.
 */
package com.bralerix.inputmethod.event;

import android.content.Context;

import com.bralerix.event.EventBuilder;

/**
 * The keyboard's event calls; each hands on to the analytics EventLogger.
 */
public class EventLogger {

    public static void logEvent(Context context, String category, String action, String label) {
        com.bralerix.inputmethod.analytics.EventLogger.logEvent(context, category, action, label, null);
    }

    public static void logEvent(Context context, String category, String action, String label,
                                EventBuilder.EventBundle params) {
        // EventBundle extends EventParams.Builder, so it is passed on as is.
        com.bralerix.inputmethod.analytics.EventLogger.logEvent(context, category, action, label, params);
    }

    public static void logAppEvent(Context context, String category, String action, String label) {
        com.bralerix.inputmethod.analytics.EventLogger.logEvent(context, category, action, label, null);
    }
}
