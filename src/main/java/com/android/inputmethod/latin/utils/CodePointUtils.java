/*
 * Turns a code point into a String of one or two chars.
 */
package com.android.inputmethod.latin.utils;

public class CodePointUtils {
    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
