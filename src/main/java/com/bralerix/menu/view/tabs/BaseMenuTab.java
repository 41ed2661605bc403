/*
 * Builds a tab page as a four-column GridLayout of the items from buildMenuItems, and wires each
 * item view's click to that item's listener. The list built by createView is kept so onShow and
 * onHide can forward to every item. parentView keeps the container for subclasses.
 */
package com.bralerix.menu.view.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.bralerix.menu.view.tab.item.MenuItem;
import com.bralerix.menu.view.tab.item.MenuItemListener;

import java.util.Collections;
import java.util.List;

/**
 * The content of a menu tab: its items laid out in a grid. parentView is the menu panel, which
 * holds the tab strip (R.id.menu_tabs) that the pops anchor at.
 */
public abstract class BaseMenuTab {
    private static final int COLUMNS = 4;
    protected ViewGroup parentView;
    /**
     * Starts empty, so onShow and onHide are no-ops before createView.
     */
    private List<MenuItem> items = Collections.emptyList();

    public BaseMenuTab(ViewGroup container) {
        parentView = container;
    }

    public abstract List<MenuItem> buildMenuItems(Context context);

    public abstract MenuTab createTab(Context context, ViewGroup content);

    public View createView(LayoutInflater inflater, ViewGroup container, int width, int height) {
        // Each createView call rebuilds the items and replaces the list that onShow and onHide
        // iterate.
        items = buildMenuItems(inflater.getContext());
        GridLayout grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(COLUMNS);
        for (final MenuItem item : items) {
            View view = item.createView(inflater);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched at tap time, so an item can change it after its view
                    // is built. A null listener makes the tap do nothing.
                    MenuItemListener l = item.getClickListener();
                    if (l != null) {
                        l.onClick(item);
                    }
                }
            });
            // Each cell is a quarter of the given width, so 1080 px gives 270 px per cell. A width
            // of 0 or less falls back to WRAP_CONTENT.
            grid.addView(view, new ViewGroup.LayoutParams(width > 0 ? width / COLUMNS
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return grid;
    }

    public void onShow() {
        for (MenuItem item : items) {
            item.onShow();
        }
    }

    public void onHide() {
        for (MenuItem item : items) {
            item.onHide();
        }
    }
}
