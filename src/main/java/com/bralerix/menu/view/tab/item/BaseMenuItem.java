/*
 * The default MenuItem. createView returns the prebuilt itemView instead of inflating, and the
 * show and hide hooks do nothing. A subclass has to assign itemView before the host calls
 * createView, or the host receives null.
 */
package com.bralerix.menu.view.tab.item;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseMenuItem implements MenuItem {
    protected View itemView;

    @Override
    public View createView(LayoutInflater inflater) {
        return itemView;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public abstract MenuItemListener getClickListener();

    @Override
    public abstract String getTitle();
}
