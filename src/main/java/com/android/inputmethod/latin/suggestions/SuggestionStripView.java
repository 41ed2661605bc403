package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.kikatech.ime.indian.uc.R;

/**
 * The strip above the keys; it holds the menu button. c/d (portrait) and e/f (landscape) keep the
 * heights of strip plus keyboard that night mode was entered with.
 */
public class SuggestionStripView extends LinearLayout {
    public static int c;
    public static int d;
    public static int e;
    public static int f;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height above the keys in pixels: the strip and the row of emoji keys, each as tall. */
    public static int a(Context context) {
        return 2 * context.getResources().getDimensionPixelSize(R.dimen.kb_strip_height);
    }
}
