/*
 * The base builder that collects the fields every item shares. Subclasses read the protected
 * fields in createItem.
 */
package com.bralerix.menu.view.tab.item;

/**
 * Collects an item's title, icon and click listener; createItem makes the item.
 */
public abstract class MenuItemFactory {
    protected String title;
    protected int iconRes;
    protected MenuItem2.ItemClickListener listener;

    public MenuItemFactory setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuItemFactory setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Wraps l in a MenuItem2 listener that forwards only when the clicked item is an
     * ActionMenuItem, and ignores other kinds. A null l is captured as is and throws
     * NullPointerException only when a click is forwarded.
     */
    public MenuItemFactory setClickListener(final ActionMenuItem.ItemClickListener l) {
        listener = new MenuItem2.ItemClickListener() {
            @Override
            public void onItemClick(MenuItem2 item) {
                if (item instanceof ActionMenuItem) {
                    l.onItemClick((ActionMenuItem) item);
                }
            }
        };
        return this;
    }

    public abstract <T extends MenuItem2> T createItem();
}
