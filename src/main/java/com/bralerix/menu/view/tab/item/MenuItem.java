/*
 * The shared interface for entries, so a tab grid can create, show, hide and click items without
 * knowing their kind.
 */
package com.bralerix.menu.view.tab.item;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One entry of a keyboard menu tab. The host calls createView, then onShow/onHide as the tab is
 * shown or left, and runs getClickListener() on a tap.
 */
public interface MenuItem {
    View createView(LayoutInflater inflater);

    MenuItemListener getClickListener();

    String getTitle();

    void onShow();

    void onHide();
}
