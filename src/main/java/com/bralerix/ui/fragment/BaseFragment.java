/*
 * Subclasses supply the span count, icon, colour, title and tab key. onCreateView inflates the
 * shared layout, keeps the recycler view for showErrorMessage, and wires the button to
 * CategoryLocalActivity. A subclass that also implements FragmentCallback has its adapter resumed
 * after super.x() and paused before super.y().
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bralerix.ui.CategoryLocalActivity;
import com.bralerix.widget.UltimateRecyclerView;
import com.kikatech.ime.indian.uc.R;

/**
 * A page of online items: a grid with its progress and error states, and a floating button that
 * opens the local items of the same kind. The adapter pauses and resumes with the host.
 */
public abstract class BaseFragment extends com.bralerix.ui.BaseFragment {
    /**
     * Null until onCreateView has run.
     */
    protected UltimateRecyclerView recyclerView;

    protected abstract int getSpanCount();

    protected abstract void loadOnlineFonts();

    protected abstract int getIconResId();

    public abstract String getTitle();

    protected abstract String getTabKey();

    protected abstract int getFabColor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_category, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        ImageButton fab = (ImageButton) view.findViewById(R.id.fab);
        fab.setImageResource(getIconResId());
        fab.setBackgroundColor(getFabColor());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tab key's prefix picks the kind: a key such as "fonts" gives TYPE_FONT,
                // and any other key gives TYPE_THEME.
                int type = getTabKey().startsWith("font") ? CategoryLocalActivity.TYPE_FONT : CategoryLocalActivity.TYPE_THEME;
                // The title passed on is local_button_text, formatted with this page's getTitle().
                startActivity(CategoryLocalActivity.newIntent(v.getContext(), type,
                        getString(R.string.local_button_text, getTitle())));
            }
        });
        return view;
    }

    protected void showErrorMessage(String message) {
        // Calls made before the view exists are dropped.
        if (recyclerView != null) {
            recyclerView.showError(message, null);
        }
    }

    @Override
    public void x() {
        super.x();
        // Pages that don't implement FragmentCallback are left alone.
        if (this instanceof FragmentCallback) {
            ((FragmentCallback) this).resumeAdapter();
        }
    }

    @Override
    public void y() {
        // Pausing comes before super.y(), the reverse of the order in x().
        if (this instanceof FragmentCallback) {
            ((FragmentCallback) this).pauseAdapter();
        }
        super.y();
    }
}
