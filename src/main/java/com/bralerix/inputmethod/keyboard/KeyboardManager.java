/*
 * Gives the app's screens keyboard-side helpers: the package name of the app whose field is being
 * edited, and closing the keyboard when a login starts.
 */
package com.bralerix.inputmethod.keyboard;

import com.android.inputmethod.latin.LatinIME;

/**
 * The keyboard side of the app's screens.
 */
public class KeyboardManager {
    private static final KeyboardManager INSTANCE = new KeyboardManager();

    public static KeyboardManager getInstance() {
        return INSTANCE;
    }

    /** Names the keyboard session: the package of the app being typed in. */
    public String getKeyboardKey() {
        LatinIME ime = LatinIME.shownInstance;
        // Returns an empty string when no keyboard is shown or it has no editor info.
        return ime != null && ime.getCurrentInputEditorInfo() != null
                ? ime.getCurrentInputEditorInfo().packageName : "";
    }

    /** A login screen takes over: the keyboard and its menu close. */
    public void onLoginStarted() {
        KeyboardController.getInstance().hideKeyboard();
    }
}
