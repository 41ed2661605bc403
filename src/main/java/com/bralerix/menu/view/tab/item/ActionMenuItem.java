/*
 * An item kind whose click listener receives the tapped ActionMenuItem itself.
 */
package com.bralerix.menu.view.tab.item;

/**
 * A menu item that runs an action on a tap.
 */
public class ActionMenuItem extends MenuItem2 {

    public interface ItemClickListener {
        void onItemClick(ActionMenuItem item);
    }
}
