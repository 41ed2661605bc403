/*
 * Keeps a Dango on/off flag in a static field backed by preferences, on by default; setEnabled
 * writes both. The static field holds the stored value only after getInstance has run; before that
 * it reads false.
 */
package com.bralerix.inputmethod.keyboard.dango;

import com.bralerix.application.IMEApplication;
import com.bralerix.utils.PrefsUtils;

/**
 * The Dango switch of the keyboard (supported in this build). enabled holds the stored state.
 */
public class DangoManager {
    private static final String KEY_ENABLED = "dango_enabled";
    private static DangoManager instance;
    public static boolean enabled;

    private DangoManager() {
        enabled = PrefsUtils.getBoolean(IMEApplication.getInstance(), KEY_ENABLED, true);
    }

    public static synchronized DangoManager getInstance() {
        if (instance == null) {
            instance = new DangoManager();
        }
        return instance;
    }

    public boolean isSupported() {
        return true;
    }

    public void setEnabled(boolean enabled) {
        // The parameter shadows the field, so the assignment names the class.
        DangoManager.enabled = enabled;
        PrefsUtils.putBoolean(IMEApplication.getInstance(), KEY_ENABLED, enabled);
    }
}
