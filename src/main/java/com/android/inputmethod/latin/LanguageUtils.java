/*
 * isAvailable is a constant true, so callers always take the available path.
 */
package com.android.inputmethod.latin;

/**
 * The keyboard's languages; the language chooser is available in this build.
 */
public class LanguageUtils {
    public static boolean isAvailable() {
        return true;
    }
}
