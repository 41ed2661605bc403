/*
 * Hands out a new, empty EventBundle on each call.
 */
package com.bralerix.event;

public class EventData {

    public static EventBundle newBundle() {
        return new EventBundle();
    }

    public static class EventBundle extends EventParams.Builder {
    }
}
