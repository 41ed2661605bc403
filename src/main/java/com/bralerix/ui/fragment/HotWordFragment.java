/*
 * Creates a page titled with title_news whose arguments carry key_source.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;

import com.bralerix.ui.BaseFragment;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain page of the main screen: shows its title.
 */
public class HotWordFragment extends BaseFragment {
    public static HotWordFragment newInstance(String keySource) {
        Bundle args = new Bundle();
        args.putString("key_source", keySource);
        return withTitle(new HotWordFragment(), args, R.string.title_news);
    }

    /**
     * Writes into the bundle made by newInstance, so it needs an instance made there; otherwise
     * getArguments() is null.
     */
    public void setStandalone(boolean standalone) {
        getArguments().putBoolean("standalone", standalone);
    }
}
