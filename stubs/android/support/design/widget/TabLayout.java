// Stand-in for android.support.design.widget.TabLayout (design library): a strip of one tab per
// ViewPager page, titled by the adapter's c(i) (getPageTitle); a tap selects the page and the
// selected tab follows the pager. a(int) = getTabAt.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are built once here; the public TabLayout rebuilds them when the adapter's data changes.
 */
public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final ColorStateList textColors;
    private ViewPager pager;
    /**
     * The scroll hooks are empty and no selection indicator is drawn here; the public TabLayout
     * slides its indicator as the pager scrolls.
     */
    private final ViewPager.OnPageChangeListener follow = new ViewPager.OnPageChangeListener() {
        @Override
        public void a(int state) {
        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void b(int position) {
            select(position);
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int color = new TextView(context).getCurrentTextColor();
        // Selected text takes a plain TextView's default colour and unselected text the same
        // colour at alpha 0x99, instead of the style attributes the public TabLayout reads.
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{color, (color & 0xFFFFFF) | 0x99000000});
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(follow);
        }
        pager = viewPager;
        tabs.clear();
        strip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.b(); i++) {
            Tab tab = new Tab(this, i, adapter.c(i));
            tabs.add(tab);
            strip.addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.a(follow);
        select(viewPager.getCurrentItem());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab a(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public ColorStateList getTabTextColors() {
        return textColors;
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).selected = i == position;
            tabs.get(i).view.setSelected(i == position);
        }
    }

    /** a(int) = setCustomView, a() = getCustomView, a(Drawable)/c(int) = setIcon, f() = isSelected. */
    public static class Tab {
        final LinearLayout view;
        private final CharSequence text;
        private View custom;
        private Drawable icon;
        boolean selected;

        Tab(final TabLayout parent, final int position, CharSequence text) {
            this.text = text;
            view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            ImageView iconView = new ImageView(parent.getContext());
            iconView.setId(android.R.id.icon);
            TextView title = new TextView(parent.getContext());
            title.setId(android.R.id.text1);
            title.setTextColor(parent.textColors);
            view.addView(iconView);
            view.addView(title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a pager a tap changes nothing here, whereas a public tab click
                    // selects that tab itself.
                    if (parent.pager != null) {
                        parent.pager.setCurrentItem(position);
                    }
                }
            });
            show();
        }

        public Tab a(int layoutRes) {
            custom = LayoutInflater.from(view.getContext()).inflate(layoutRes, view, false);
            view.removeAllViews();
            view.addView(custom);
            custom.setSelected(selected);
            show();
            return this;
        }

        public View a() {
            return custom;
        }

        public Tab a(Drawable drawable) {
            icon = drawable;
            show();
            return this;
        }

        public Tab c(int drawableRes) {
            return a(view.getContext().getDrawable(drawableRes));
        }

        public boolean f() {
            return selected;
        }

        private void show() {
            TextView title = view.findViewById(android.R.id.text1);
            if (title != null) {
                title.setText(text);
            }
            ImageView iconView = view.findViewById(android.R.id.icon);
            if (iconView != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(icon == null ? GONE : VISIBLE);
            }
        }
    }
}
