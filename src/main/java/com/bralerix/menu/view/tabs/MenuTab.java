/*
 * Adapts a BaseMenuTab to the tab interface. The icon and name come from fields set by TabBuilder,
 * and createView, onShow and onHide are delegated to the content. TabBuilder fills a single
 * instance and build returns it. ItemsBuilder collects items in insertion order for buildMenuItems
 * implementations.
 */
package com.bralerix.menu.view.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.menu.view.tab.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu tab whose page is a BaseMenuTab's item grid.
 */
public class MenuTab implements com.bralerix.menu.view.tab.MenuTab {
    private int iconRes;
    private String tag;
    /**
     * Set only through TabBuilder.setContent. createView, onShow and onHide dereference it, so a
     * tab built without content throws NullPointerException from them.
     */
    private BaseMenuTab content;

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int width, int height) {
        return content.createView(inflater, container, width, height);
    }

    @Override
    public String getTabName() {
        return tag;
    }

    @Override
    public void onShow() {
        content.onShow();
    }

    @Override
    public void onHide() {
        content.onHide();
    }

    public static class TabBuilder {
        private final MenuTab tab = new MenuTab();

        public TabBuilder setIcon(int iconRes) {
            tab.iconRes = iconRes;
            return this;
        }

        public TabBuilder setTag(String tag) {
            tab.tag = tag;
            return this;
        }

        public TabBuilder setContent(BaseMenuTab content) {
            tab.content = content;
            return this;
        }

        public MenuTab build() {
            // Returns the same instance every time, so setters called after build still change
            // that tab.
            return tab;
        }
    }

    public static class ItemsBuilder {
        private final List<MenuItem> items = new ArrayList<>();

        public ItemsBuilder add(MenuItem item) {
            items.add(item);
            return this;
        }

        public List<MenuItem> build() {
            // Returns the backing list itself, so later add calls still appear in it.
            return items;
        }
    }
}
