/*
 * Creates a page titled with title_home whose arguments carry standalone, theme_key, position and
 * count, alongside the title resource that the base view reads.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;

import com.bralerix.ui.BaseFragment;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain page of the main screen: shows its title.
 */
public class ThemeCategoryFragment extends BaseFragment {
    public static ThemeCategoryFragment newInstance(boolean standalone, String themeKey, String position, int count) {
        Bundle args = new Bundle();
        args.putBoolean("standalone", standalone);
        args.putString("theme_key", themeKey);
        args.putString("position", position);
        args.putInt("count", count);
        return withTitle(new ThemeCategoryFragment(), args, R.string.title_home);
    }
}
