/*
 * Hands out fresh EventBundle parameter bags; create and newBundle do the same. The subclass keeps
 * put chains typed as EventBundle and reads them out as a Bundle.
 */
package com.bralerix.event;

import android.os.Bundle;

public class EventBuilder {

    public static EventBundle create() {
        return new EventBundle();
    }

    public static EventBundle newBundle() {
        return new EventBundle();
    }

    public static class EventBundle extends EventParams.Builder {
        @Override
        public EventBundle put(String key, String value) {
            super.put(key, value);
            return this;
        }

        public Bundle getParams() {
            return toBundle();
        }
    }
}
