/*
 * Looks up a feature switch in preferences under "feature_" plus the name, so "x" reads
 * "feature_x", and it is false when absent.
 */
package com.bralerix.datacollect.config;

import android.content.Context;

import com.bralerix.utils.PrefsUtils;

/**
 * Remote feature switches, as last stored on this device; a switch never stored is off.
 */
public class DataConfig {
    public static boolean isFeatureOn(Context context, String key) {
        return PrefsUtils.getBoolean(context, "feature_" + key, false);
    }
}
