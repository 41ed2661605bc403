/*
 * Compares the stored latest version code, which defaults to 0, with the installed versionCode.
 * For example, a stored 42 against an installed 40 reports an update, while with nothing stored
 * the 0 default never exceeds an installed code above 0.
 */
package com.bralerix.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.utils.PrefsUtils;

/**
 * Whether a newer version of the app is out: the latest version code last learned
 * (preference "latest_version_code") is above the installed one.
 */
public class UpdateManager {
    public static boolean hasUpdate(Context context) {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return PrefsUtils.getInt(context, "latest_version_code", 0) > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
