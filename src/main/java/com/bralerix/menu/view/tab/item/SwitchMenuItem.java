/*
 * Menu entry with a switch whose icon follows its state. The builder stores the on and off icons,
 * the title, the listener and the initial state; createView applies them, and each tap flips the
 * state, swaps the icon and then tells the SwitchListener. setChecked touches switchView, so it
 * works only after createView.
 */
package com.bralerix.menu.view.tab.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.kikatech.ime.indian.uc.R;

public class SwitchMenuItem extends MenuItem2 {
    protected int onIconRes;
    protected int offIconRes;
    protected boolean checked = false;
    protected SwitchCompat switchView;
    protected SwitchListener switchListener;
    protected boolean initialChecked = false;
    protected SharedPreferences prefs;

    public SwitchMenuItem(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflates its own switch layout directly instead of going through MenuItem2.createView.
        itemView = inflater.inflate(R.layout.layout_menu_switch, null);

        switchView = (SwitchCompat) itemView.findViewById(R.id.item_switch);
        setTitle(title);
        // Shows iconRes only briefly; setChecked right after replaces it with the on or off icon.
        setIconRes(iconRes);
        // Starts from initialChecked each time the view is created, so the state from an earlier
        // view is reset.
        checked = initialChecked;
        setChecked(checked);
        clickListener = new MenuItemListener() {
            @Override
            public void onClick(MenuItem menuItem) {
                // Flips the state before notifying, so the listener reads the new state from
                // isChecked; for example, when starting checked, a tap shows offIconRes and the
                // listener sees false.
                setChecked(!checked);
                if (switchListener != null) {
                    switchListener.onSwitchChanged(SwitchMenuItem.this);
                }
            }
        };
        return itemView;
    }

    /**
     * Overloads MenuItem2.setListener; taps reach this SwitchListener rather than an
     * ItemClickListener, because the clickListener built here replaces the base one.
     */
    public void setListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    public void setOnIconRes(int onIconRes) {
        this.onIconRes = onIconRes;
    }

    public void setOffIconRes(int offIconRes) {
        this.offIconRes = offIconRes;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setIconRes(onIconRes);
        } else {
            setIconRes(offIconRes);
        }
        // switchView comes from createView, so this must run after createView.
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return checked;
    }
    public void setInitialChecked(boolean initialChecked) {
        this.initialChecked = initialChecked;
    }

    public static class SwitchMenuItemBuilder {
        protected SwitchMenuItem item;

        public SwitchMenuItemBuilder(Context context) {
            item = new SwitchMenuItem(context);
        }

        public SwitchMenuItemBuilder setSelectedIcon(int onIconRes) {
            item.setOnIconRes(onIconRes);
            return this;
        }

        public SwitchMenuItemBuilder setIcon(int resId) {
            item.setOffIconRes(resId);
            return this;
        }

        public SwitchMenuItemBuilder setSwitchListener(SwitchListener listener) {
            item.setListener(listener);
            return this;
        }

        public SwitchMenuItemBuilder setTitle(String title) {
            item.setTitle(title);
            return this;
        }

        /**
         * Stores only the starting state, which is applied when createView runs.
         */
        public SwitchMenuItemBuilder setChecked(boolean initial) {
            item.setInitialChecked(initial);
            return this;
        }

        /**
         * Returns the same item on every call.
         */
        public SwitchMenuItem createItem() {
            return item;
        }
    }

    public interface SwitchListener {
        void onSwitchChanged(SwitchMenuItem item);
    }

}
