/*
 * Basic menu entry with a title, an icon and an optional red dot. The setters store values and
 * also update the inflated view once createView has run, so they may be called before or after it.
 * createView applies the stored values and builds the click listener that forwards taps to the
 * ItemClickListener.
 */
package com.bralerix.menu.view.tab.item;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.kikatech.ime.indian.uc.R;
import com.bralerix.reward.RewardedDailyTracker;

public class MenuItem2 extends BaseMenuItem {

    protected String title;
    protected int iconRes;
    protected Drawable iconDrawable;
    protected MenuItemListener clickListener;
    protected ItemClickListener listener;
    protected ImageView icon;
    private ImageView redPoint;
    private boolean showRedPoint = false;

    @Override
    public View createView(LayoutInflater inflater) {
        super.createView(inflater);
        // Replaces whatever itemView the base createView set with this item's own layout.
        itemView = inflater.inflate(R.layout.layout_menu_item, null);
        setTitle(title);
        // A positive iconRes wins; with 0, the stored drawable is used, which may be null.
        if (iconRes > 0) {
            setIconRes(iconRes);
        } else {
            setIconDrawable(iconDrawable);
        }
        redPoint = (ImageView) itemView.findViewById(R.id.menu_red_point);
        // The dot reflects showRedPoint as it was at creation; a later change to the flag needs
        // updateRedPoint to show.
        updateRedPoint(showRedPoint);
        clickListener = new MenuItemListener() {
            @Override
            public void onClick(MenuItem menuItem) {
                // The listener is read at click time, so one set after createView still receives
                // taps.
                if (listener != null) {
                    listener.onItemClick(MenuItem2.this);
                }
            }
        };
        return itemView;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        if (itemView != null) {
            icon = (ImageView) itemView.findViewById(R.id.image);
            icon.setImageResource(iconRes);
        }
    }
    public void setIconDrawable(Drawable drawable){
        this.iconDrawable = drawable;
        if (itemView != null) {
            icon = (ImageView) itemView.findViewById(R.id.image);
            icon.setImageDrawable(drawable);
        }
    }

    public void setRewardedDailyType(RewardedDailyTracker.RewardedDailyType type) {
        // State 1 from RewardedDailyTracker turns the dot on and any other state turns it off; the
        // change shows at the next createView or updateRedPoint.
        showRedPoint = RewardedDailyTracker.getState(type) == 1;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        if (itemView != null) {
            AppCompatTextView name = (AppCompatTextView) itemView.findViewById(R.id.text);
            name.setText(title);
        }
    }

    public void setRedPointShown(boolean shown) {
        showRedPoint = shown;
    }

    /**
     * Needs redPoint from createView; it changes only the view, not showRedPoint.
     */
    public void updateRedPoint(boolean shown) {
        if (shown) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public MenuItemListener getClickListener() {
        return clickListener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public interface ItemClickListener {
        void onItemClick(MenuItem2 item);
    }
}
