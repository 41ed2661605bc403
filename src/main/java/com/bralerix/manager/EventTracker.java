/*
 * Logs named events with an optional Bundle and a level to android.util.Log under the tag
 * "EventTracker". track is the same call, and the instance is created on first use.
 */
package com.bralerix.manager;

import android.os.Bundle;
import android.util.Log;

/**
 * Named events (with their parameters and a level), written to android.util.Log.
 */
public class EventTracker {
    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params, int level) {
        Log.i("EventTracker", name + (params == null ? "" : " " + params) + " level " + level);
    }

    public void track(String name, Bundle params, int level) {
        logEvent(name, params, level);
    }
}
