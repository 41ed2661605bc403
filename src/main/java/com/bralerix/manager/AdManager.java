/*
 * Keeps one AdManager per application context and reads and writes the ad-removed flag in
 * preferences, which is false until written. isAdFree answers the same as isAdRemoved.
 */
package com.bralerix.manager;

import android.app.Activity;
import android.content.Context;

import com.bralerix.utils.PrefsUtils;

/**
 * Holds whether ads were removed; only the ad-removal purchase (see NavigationActivityOld's billing)
 * writes the flag.
 */
public class AdManager {
    public static final String KEY_AD_REMOVED = "ad_removed";
    private static AdManager instance;
    private final Context context;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        // Rebuilt when called with a context from another application context; holding only the
        // application context keeps activities from being retained.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public boolean isAdRemoved() {
        return PrefsUtils.getBoolean(context, KEY_AD_REMOVED, false);
    }

    public boolean isAdFree() {
        return isAdRemoved();
    }

    public void setAdRemoved(Context context, boolean removed) {
        // Writes through the caller's context, not the stored one.
        PrefsUtils.putBoolean(context, KEY_AD_REMOVED, removed);
    }

    /** The ads here are native ads placed in views, so no activity needs to be kept. */
    public void attach(Activity activity) {
    }
}
