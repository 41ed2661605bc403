/*
 * Holds one eagerly created KeyboardManager, and its init loads the stored keyboard state by
 * calling the DangoManager singleton.
 */
package com.android.inputmethod.latin;

import com.bralerix.inputmethod.keyboard.dango.DangoManager;

/**
 * App-side start of the keyboard's state.
 */
public class KeyboardManager {
    private static final KeyboardManager INSTANCE = new KeyboardManager();

    public static KeyboardManager getInstance() {
        return INSTANCE;
    }

    /** Loads the stored keyboard state the screens show (the Dango switch). */
    public void init() {
        // The returned instance is not kept; only the call itself is wanted here.
        DangoManager.getInstance();
    }
}
