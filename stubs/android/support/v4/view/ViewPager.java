// Stand-in for android.support.v4.view.ViewPager (support library): a FrameLayout that holds the
// adapter's pages (current one +- the offscreen limit) and shows only the current page.
// a(listener) = addOnPageChangeListener, b() = clearOnPageChangeListeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;
    private int limit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < pages.size(); i++) {
            this.adapter.a(this, pages.keyAt(i), pages.valueAt(i));
        }
        pages.clear();
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            if (getId() == NO_ID) {
                setId(generateViewId());
            }
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.b() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.b() - 1));
        if (item == current) {
            return;
        }
        current = item;
        populate();
        // Only b, the page-selected hook, is called here and the page changes without a swipe; the
        // public ViewPager also reports scroll offsets and states.
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.b(item);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        this.limit = Math.max(1, limit);
        if (adapter != null) {
            populate();
        }
    }

    public void a(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public void b() {
        listeners.clear();
    }

    private void populate() {
        int count = adapter.b();
        for (int i = pages.size() - 1; i >= 0; i--) {
            int p = pages.keyAt(i);
            if (p >= count || Math.abs(p - current) > limit) {
                Object page = pages.valueAt(i);
                pages.removeAt(i);
                adapter.a(this, p, page);
            }
        }
        for (int p = Math.max(0, current - limit); p <= Math.min(count - 1, current + limit); p++) {
            if (pages.indexOfKey(p) < 0) {
                pages.put(p, adapter.instantiateItem(this, p));
            }
        }
        showCurrent();
    }

    /**
     * Every page but the current one is set GONE here, where the public pager lays pages side by
     * side and scrolls between them.
     */
    private void showCurrent() {
        Object page = pages.get(current);
        View shown = page == null ? null : adapter.viewOf(page);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null) {
            showCurrent();
        }
    }

    public interface OnPageChangeListener {
        void a(int state);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int position);
    }
}
