/*
 * Shared static state for emoji drawables: a context that LatinIME.onCreate sets, and a style.
 */
package com.android.inputmethod.latin.emoji;

import android.content.Context;

public class EmojiResources {
    /** Where the emoji drawables are looked up; set when the keyboard starts. */
    public static Context context;
    public static int style;
}
