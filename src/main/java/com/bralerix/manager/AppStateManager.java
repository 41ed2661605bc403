/*
 * Checks through the system's secure settings whether this app's LatinIME is both enabled and the
 * default input method, and opens SetupWizardDialogActivity when it is not. Nothing here sets the
 * public flags true; showSetupGuide reads showGuide, and release resets all three.
 */
package com.bralerix.manager;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;

/**
 * Whether the keyboard is set up: enabled in the system's input methods and chosen as the current one.
 */
public class AppStateManager {
    private static final String IME_CLASS = "com.android.inputmethod.latin.LatinIME";
    private static AppStateManager instance;

    public boolean fromPush;
    public boolean paused;
    public boolean showGuide;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    private static String imeId(Context context) {
        // Gives the component id "<package>/com.android.inputmethod.latin.LatinIME", which the
        // settings values are compared with.
        return context.getPackageName() + "/" + IME_CLASS;
    }

    public static boolean isImeEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        if (!TextUtils.isEmpty(enabled)) {
            // The value lists input methods split by ":", e.g. "a/.X:pkg/...LatinIME;123" yields
            // two entries and the second one matches.
            for (String entry : enabled.split(":")) {
                // An entry is the id, then ";"-separated subtype hash codes.
                if (entry.split(";")[0].equals(imeId(context))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSetupIncomplete(Context context) {
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // A missing default gives null, which never equals the id, so setup counts as incomplete.
        return !isImeEnabled(context) || !imeId(context).equals(current);
    }

    public boolean needsSetup(Context context) {
        return isSetupIncomplete(context);
    }

    public void promptSetup(Activity activity) {
        SetupWizardDialogActivity.start(activity, false);
    }

    public void showSetup(Activity activity) {
        promptSetup(activity);
    }

    /** Runs once the main screen has shown for a while: leads to the setup that is still missing. */
    public void showSetupGuide(Activity activity) {
        if (showGuide && !activity.isFinishing() && isSetupIncomplete(activity)) {
            // Cleared before prompting, so the guide shows at most once until showGuide is set
            // true again.
            showGuide = false;
            promptSetup(activity);
        }
    }

    public void release() {
        fromPush = false;
        paused = false;
        showGuide = false;
    }
}
