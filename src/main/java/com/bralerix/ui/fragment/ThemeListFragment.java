/*
 * Creates a page titled with title_theme; theme_key, position and count go into the same bundle as
 * the title resource.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;

import com.bralerix.ui.BaseFragment;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain page of the main screen: shows its title.
 */
public class ThemeListFragment extends BaseFragment {
    public static ThemeListFragment newInstance(String themeKey, String position, int count) {
        Bundle args = new Bundle();
        args.putString("theme_key", themeKey);
        args.putString("position", position);
        args.putInt("count", count);
        return withTitle(new ThemeListFragment(), args, R.string.title_theme);
    }
}
