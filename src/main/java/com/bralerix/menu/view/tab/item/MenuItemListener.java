/*
 * The tap handler that the tab grid calls with the tapped item.
 */
package com.bralerix.menu.view.tab.item;

public interface MenuItemListener {
    void onClick(MenuItem menuItem);
}
