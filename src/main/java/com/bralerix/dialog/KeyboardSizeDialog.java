/*
 * Lets the user set the keyboard height percent with a seek bar in a dialog. Each bar move stores
 * the percent in preferences and asks the anchor view to lay out again, and MainKeyboardView reads
 * the stored percent when it measures. show must be given a view already attached to the
 * keyboard's window, since the dialog borrows that window's token.
 */
package com.bralerix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.utils.PrefsUtils;
import com.kikatech.ime.indian.uc.R;


/**
 * The keyboard size adjuster, shown over the keyboard's window: a bar from 50% to 150% of the
 * default keyboard height.
 */
public class KeyboardSizeDialog {
    private static final String KEY_HEIGHT_PERCENT = "keyboard_height_percent";
    private static final int MIN_PERCENT = 50;
    private final Dialog dialog;

    public KeyboardSizeDialog(LatinIME ime, final View anchor) {
        dialog = new Dialog(ime);
        dialog.setTitle(R.string.edit_tool_bar_size);
        SeekBar bar = new SeekBar(ime);
        bar.setMax(100);
        // The bar runs 0 to 100 and maps onto 50 to 150 percent, so the stored default of 100 puts
        // the thumb at 50.
        bar.setProgress(getHeightPercent(ime) - MIN_PERCENT);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Written on every change, not only when the drag stops, so the height follows the
                // thumb; progress 30 stores 80.
                PrefsUtils.putInt(seekBar.getContext(), KEY_HEIGHT_PERCENT, progress + MIN_PERCENT);
                anchor.requestLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        dialog.setContentView(bar);
    }

    public static int getHeightPercent(Context context) {
        return PrefsUtils.getInt(context, KEY_HEIGHT_PERCENT, 100);
    }

    public void show(View anchor) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.token = anchor.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
