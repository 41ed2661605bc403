/*
 * The stored flag and the overlay are handled separately: switchMode only flips the preference,
 * while enterNightMode and exitNightMode add or remove a tagged View inside the keyboard_root
 * container.
 */
package com.bralerix.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.KeyboardController;
import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.kikatech.ime.indian.uc.R;

/**
 * The keyboard's night mode: a stored switch, shown as a dim layer over strip and keys.
 */
public class NightModeUtils {
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String OVERLAY_TAG = "night_overlay";

    public static boolean isNightMode() {
        // Off until first switched.
        return PrefsUtils.getBoolean(IMEApplication.getInstance(), KEY_NIGHT_MODE, false);
    }

    public static void switchMode() {
        // Reads, then writes the flipped value; views aren't touched.
        PrefsUtils.putBoolean(IMEApplication.getInstance(), KEY_NIGHT_MODE, !isNightMode());
    }

    /** Lays the dim layer, height pixels tall, over the bottom of the keyboard. */
    public static void enterNightMode(Context context, MainKeyboardView view, int height) {
        ViewGroup root = (ViewGroup) view.getRootView().findViewById(R.id.keyboard_root);
        // Removing any earlier overlay first keeps repeated calls from stacking layers.
        removeOverlay(root);
        View overlay = new View(context);
        // The tag is how both this method and exitNightMode find the overlay again.
        overlay.setTag(OVERLAY_TAG);
        overlay.setBackgroundResource(R.color.kb_night_overlay);
        // Full width, height pixels tall, pinned to the bottom by the FrameLayout gravity.
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                Gravity.BOTTOM));
    }

    public static void exitNightMode(Context context) {
        // With no keyboard view from KeyboardController, there is nothing to remove.
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        if (view != null) {
            removeOverlay((ViewGroup) view.getRootView().findViewById(R.id.keyboard_root));
        }
    }

    private static void removeOverlay(ViewGroup root) {
        // findViewWithTag returns the first match, so each call removes one overlay.
        View overlay = root.findViewWithTag(OVERLAY_TAG);
        if (overlay != null) {
            root.removeView(overlay);
        }
    }
}
