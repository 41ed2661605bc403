/*
 * Static helpers that read and write keyboard settings in a given SharedPreferences and fall back
 * to resource defaults. Writes use apply, so the disk write happens in the background while later
 * reads already see the value.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.kikatech.ime.indian.uc.R;

/**
 * The keyboard's settings: auto-correction mode, vibration and the default keyboard height.
 */
public class KeyboardSettings {
    private static final String PREF_AUTO_CORRECTION_THRESHOLD = "auto_correction_threshold";
    private static final String PREF_VIBRATE_ON = "vibrate_on";

    public static void writeAutoCorrectionMode(SharedPreferences prefs, String mode) {
        // The mode is stored as given; null here is written as is.
        prefs.edit().putString(PREF_AUTO_CORRECTION_THRESHOLD, mode).apply();
    }

    public static String readAutoCorrectionMode(SharedPreferences prefs) {
        // Returns null when no mode has been written yet, and callers must handle that.
        return prefs.getString(PREF_AUTO_CORRECTION_THRESHOLD, null);
    }

    public static boolean readVibrateEnabled(SharedPreferences prefs, Resources res) {
        // The resource default applies only while vibrate_on is absent; once a value is written,
        // the stored value wins.
        return prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    public static void writeVibrateEnabled(SharedPreferences prefs, boolean on) {
        prefs.edit().putBoolean(PREF_VIBRATE_ON, on).apply();
    }

    /** The default keyboard height in pixels. */
    public static int getDefaultKeyboardHeight(Resources res) {
        // getDimensionPixelSize turns the dimension into whole pixels for the screen density.
        return res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
    }
}
