/*
 * Creates a page titled with title_sound whose arguments carry the category flag next to the title
 * resource.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;

import com.bralerix.ui.BaseFragment;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain page of the main screen: shows its title.
 */
public class SoundFragment extends BaseFragment {
    public static SoundFragment newInstance(boolean category) {
        Bundle args = new Bundle();
        args.putBoolean("category", category);
        return withTitle(new SoundFragment(), args, R.string.title_sound);
    }
}
