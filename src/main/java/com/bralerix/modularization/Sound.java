/*
 * An eager singleton for the sound module. Both pages are SoundFragment instances: the main page
 * is created with false and the category page with true.
 */
package com.bralerix.modularization;

import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.fragment.SoundFragment;

/**
 * The keyboard sound module: its pages for the main screen.
 */
public class Sound {
    private static final Sound INSTANCE = new Sound();

    public static boolean isSupport() {
        return true;
    }

    public static Sound getInstance() {
        return INSTANCE;
    }

    public BaseFragment getBaseFragment() {
        return SoundFragment.newInstance(false);
    }

    public BaseFragment getBaseCategoryFragment() {
        return SoundFragment.newInstance(true);
    }
}
