// Stand-in for android.support.v4.app.ActivityCompat (support library): hands on to Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * Needs API 23; the support class also works on older releases.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
