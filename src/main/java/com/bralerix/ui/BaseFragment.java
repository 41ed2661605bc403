/*
 * Stores a title resource in a page's arguments and builds a default view: a centered TextView
 * showing that title.
 */
package com.bralerix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the main screen's pages. A page made with a title argument shows a plain panel with it.
 */
public class BaseFragment extends Fragment {
    protected static final String ARG_TITLE = "title_res";

    /**
     * Writes into the caller's bundle and returns the same fragment, typed as passed, so factories
     * can return it directly.
     */
    protected static <T extends BaseFragment> T withTitle(T fragment, Bundle args, int titleRes) {
        args.putInt(ARG_TITLE, titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        // getInt yields 0 for a missing key, so 0 means no title and the view stays empty.
        if (getArguments() != null && getArguments().getInt(ARG_TITLE) != 0) {
            title.setText(getArguments().getInt(ARG_TITLE));
        }
        return title;
    }
}
