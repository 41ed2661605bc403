/*
 * The contract for a menu page. createView receives the container plus a width and height to size
 * its content, and onShow and onHide bracket each period in which the page is visible.
 */
package com.bralerix.menu.view.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the keyboard menu. The host calls createView, then onShow each time the tab is
 * selected and onHide when it is left or the menu closes.
 */
public interface MenuTab {
    int getIconRes();

    View createView(LayoutInflater inflater, ViewGroup container, int width, int height);

    String getTabName();

    void onShow();

    void onHide();
}
