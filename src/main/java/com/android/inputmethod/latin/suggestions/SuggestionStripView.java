/*
 * A LinearLayout for the strip, with static state: a helper that sums the heights above the keys,
 * and four night-mode height fields shared by the whole process.
 */
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.kikatech.ime.indian.uc.R;

/**
 * The strip above the keys; it holds the menu button. The portrait and landscape night heights keep
 * the heights of strip plus keyboard that night mode was entered with.
 */
public class SuggestionStripView extends LinearLayout {
    public static int portraitNightHeight;
    public static int portraitDefaultNightHeight;
    public static int landscapeNightHeight;
    public static int landscapeDefaultNightHeight;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height above the keys in pixels: the strip and the row of emoji keys, each as tall. */
    public static int getHeightAboveKeys(Context context) {
        // Twice kb_strip_height, because the emoji row is as tall as the strip; for example, a 40
        // px strip gives 80 px.
        return 2 * context.getResources().getDimensionPixelSize(R.dimen.kb_strip_height);
    }
}
