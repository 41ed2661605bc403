/*
 * Writes one info-level log line that joins the event, the payload and the params with spaces, the
 * params in Map.toString form.
 */
package com.bralerix.application;

import android.util.Log;

import java.util.Map;

/**
 * Reports a completed purchase (event, payload, receipt) to the app's log.
 */
public class PurchaseReporter {
    public static final String TAG = "PurchaseReporter";

    public static void report(String event, String jsonPayload, Map<String, String> params) {
        Log.i(TAG, event + " " + jsonPayload + " " + params);
    }
}
