/*
 * Creates a page whose panel shows the title_emoji string, through withTitle with an otherwise
 * empty bundle.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;

import com.bralerix.ui.BaseFragment;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain page of the main screen: shows its title.
 */
public class EmojiFragment extends BaseFragment {
    public static EmojiFragment newInstance() {
        Bundle args = new Bundle();
        return withTitle(new EmojiFragment(), args, R.string.title_emoji);
    }
}
