/*
 * getInstance creates the instance on its first call and returns the same one after that.
 */
package com.bralerix.analytics;

/**
 * The keyboard's name of the manager EventTracker.
 */
public class EventTracker extends com.bralerix.manager.EventTracker {
    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void logEvent(String name) {
        // Passes null and 0 as the extra arguments of the three-argument logEvent.
        logEvent(name, null, 0);
    }
}
