// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services): plain
// stand-in that answers "available" (0, ConnectionResult.SUCCESS), so no prompt is ever needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // This always returns 0 here, whatever the device has.
        return 0;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Would show the "get Play services" prompt; no error is ever reported here. */
    public void a(Activity activity, int errorCode) {
    }
}
