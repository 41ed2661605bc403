/*
 * Sizes the key area with the full width from the parent and a height set by the stored size
 * percent, ignoring the height the parent offers.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.inputmethod.latin.settings.KeyboardSettings;
import com.bralerix.dialog.KeyboardSizeDialog;

/**
 * The keyboard's key area. Its height is the default keyboard height scaled by the size chosen in
 * KeyboardSizeDialog.
 */
public class MainKeyboardView extends View {

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Multiplying before dividing keeps precision: a default of 600 px at 80 percent gives 600
        // * 80 / 100 = 480.
        int height = KeyboardSettings.getDefaultKeyboardHeight(getResources()) * KeyboardSizeDialog.getHeightPercent(getContext()) / 100;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
