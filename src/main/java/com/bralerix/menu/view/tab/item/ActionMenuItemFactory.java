/*
 * A fluent builder for ActionMenuItem that adds a Drawable icon, a red-point flag and an optional
 * reward-dot type to the base title, icon and listener. The overrides only narrow the return type,
 * so calls chain without casts. createItem copies every collected value onto a new item, and
 * createImageItem then zeroes the resource id.
 */
package com.bralerix.menu.view.tab.item;

import android.graphics.drawable.Drawable;

import com.bralerix.reward.RewardedDailyTracker;

public class ActionMenuItemFactory extends MenuItemFactory {
    private Drawable iconDrawable;
    private boolean redPoint;
    private RewardedDailyTracker.RewardedDailyType redDotType;

    @Override
    public ActionMenuItemFactory setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public ActionMenuItemFactory setIcon(int iconRes) {
        super.setIcon(iconRes);
        return this;
    }

    public ActionMenuItemFactory setIcon(Drawable drawable) {
        iconDrawable = drawable;
        return this;
    }

    public ActionMenuItemFactory setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
        return this;
    }

    public ActionMenuItemFactory setRedDotType(RewardedDailyTracker.RewardedDailyType type) {
        redDotType = type;
        return this;
    }

    @Override
    public ActionMenuItemFactory setClickListener(ActionMenuItem.ItemClickListener l) {
        super.setClickListener(l);
        return this;
    }

    @Override
    public MenuItem2 createItem() {
        ActionMenuItem item = new ActionMenuItem();
        item.setTitle(title);
        item.setIconRes(iconRes);
        item.setIconDrawable(iconDrawable);
        item.setListener(listener);
        item.setRedPointShown(redPoint);
        // setRewardedDailyType is called only when a type was set, so null is never passed on.
        if (redDotType != null) {
            item.setRewardedDailyType(redDotType);
        }
        return item;
    }

    /** An item showing the Drawable given to setIcon(Drawable) in place of a resource icon. */
    public MenuItem2 createImageItem() {
        MenuItem2 item = createItem();
        item.setIconRes(0);
        return item;
    }
}
