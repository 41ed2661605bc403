/*
 * isSupported checks the manifest's requested permissions. request starts
 * PermissionRequestActivity from the application context, and that activity calls markRequested
 * for each grant, which sets a per-permission preference.
 */
package com.bralerix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bralerix.application.IMEApplication;

/**
 * Runtime permissions. The keyboard has no Activity, so requests go through
 * PermissionRequestActivity.
 */
public class PermissionUtils {
    public static final String TAG = "PermissionUtils";

    /** True when this app declares the permission, so that it can be granted at all. */
    public static boolean isSupported(Context context, String permission) {
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    // Exact string match: "android.permission.CAMERA" matches only that entry.
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logged and reported as not supported.
            ErrorLogger.log(e);
        }
        return false;
    }

    public static void markRequested(Context context, String permission) {
        // The key is the prefix plus the full name, for example
        // "permission_requested_android.permission.CAMERA".
        PrefsUtils.putBoolean(context, "permission_requested_" + permission, true);
    }

    public static void request(String[] permissions, String rationale) {
        Context context = IMEApplication.getInstance();
        // The application context isn't an activity, so NEW_TASK is required.
        Intent intent = new Intent(context, PermissionRequestActivity.class)
                .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, permissions)
                .putExtra(PermissionRequestActivity.EXTRA_RATIONALE, rationale)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestPermission(String permission, String rationale) {
        // Wraps a single permission in a one-element array.
        request(new String[]{permission}, rationale);
    }
}
