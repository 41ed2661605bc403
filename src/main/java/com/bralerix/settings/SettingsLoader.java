/*
 * Caches a snapshot of all default preferences the first time the read succeeds, and reports
 * whether one is held.
 */
package com.bralerix.settings;

import android.preference.PreferenceManager;

import com.bralerix.application.IMEApplication;
import com.bralerix.utils.ErrorLogger;

import java.util.Map;

/**
 * The keyboard's settings, read once from the default preferences; the settings screen opens only
 * when they could be read.
 */
public class SettingsLoader {
    private static Map<String, ?> settings;

    /**
     * synchronized, so concurrent first calls perform a single read.
     */
    public static synchronized boolean isLoaded() {
        // A failed read leaves settings null, so the next call tries again. Once the read
        // succeeds, the map is never refreshed.
        if (settings == null) {
            try {
                settings = PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance()).getAll();
            } catch (RuntimeException e) {
                ErrorLogger.logException(e);
            }
        }
        return settings != null;
    }
}
