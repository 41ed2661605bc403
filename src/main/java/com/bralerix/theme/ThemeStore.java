/*
 * Holds one ThemeStore, created lazily under the class lock so that concurrent callers share it;
 * start and stop toggle its started flag.
 */
package com.bralerix.theme;

/**
 * The theme store's session: open while the main screen is in front.
 */
public class ThemeStore {
    private static ThemeStore instance;
    private boolean started;

    public static synchronized ThemeStore getInstance() {
        if (instance == null) {
            instance = new ThemeStore();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
