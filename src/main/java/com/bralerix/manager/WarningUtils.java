/*
 * Decides whether to warn about the new version by checking that its package is missing. It also
 * keeps one "shown" flag per tip, keyed by the tip number appended to a fixed prefix, so tip 0
 * uses warning_tip_shown_0.
 */
package com.bralerix.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.application.IMEApplication;
import com.bralerix.utils.PrefsUtils;

/**
 * The "new version available" warning and the one-time tips that go with it (tip 0 = the app
 * update dialog). The new version is the keyboard app the warning links to.
 */
public class WarningUtils {
    public static final String NEW_VERSION_PACKAGE = "com.qisiemoji.inputmethod";

    public static boolean shouldShowWarning(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // branch is the normal "show the warning" answer.
            context.getPackageManager().getPackageInfo(NEW_VERSION_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * A flag defaults to false, so a tip counts as unshown until setTipShown writes true, and
     * nothing here resets it.
     */
    public static boolean isTipShown(int tip) {
        return PrefsUtils.getBoolean(IMEApplication.getInstance(), "warning_tip_shown_" + tip, false);
    }

    public static void setTipShown(int tip) {
        PrefsUtils.putBoolean(IMEApplication.getInstance(), "warning_tip_shown_" + tip, true);
    }
}
