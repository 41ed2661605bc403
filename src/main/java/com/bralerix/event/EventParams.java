/*
 * Collects String event parameters in insertion order and copies them into an Android Bundle or a
 * printable string. The same Builder type is what the loggers accept.
 */
package com.bralerix.event;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The String-to-String parameters of one logged event. EventBuilder and EventData hand out
 * subclasses of the same bag.
 */
public class EventParams {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * LinkedHashMap keeps first-put order; putting a key again replaces its value but keeps
         * its place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> e : params.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            return bundle;
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
