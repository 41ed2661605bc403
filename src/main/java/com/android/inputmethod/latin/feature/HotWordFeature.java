/*
 * isEnabled is a constant true, so callers always treat hot words as on.
 */
package com.android.inputmethod.latin.feature;

/**
 * The hot-word feature; supported in this build.
 */
public class HotWordFeature {
    public static boolean isEnabled() {
        return true;
    }
}
