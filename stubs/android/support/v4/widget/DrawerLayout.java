// Stand-in for android.support.v4.widget.DrawerLayout (support library): a FrameLayout whose
// children with a start/end layout_gravity are drawers, hidden until opened.
// h(View)/i(View) = open/closeDrawer, f(int) = closeDrawer(gravity), g(int) = isDrawerOpen,
// a/b(DrawerListener) = add/removeDrawerListener, a(int,int) = setDrawerShadow.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();
    private final List<View> open = new ArrayList<>();

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, so no shadow is drawn, unlike the public setDrawerShadow.
     */
    public void a(int shadowRes, int gravity) {
    }

    /**
     * Opening is instant and accepts any child; listeners never get slide offsets, where the
     * public DrawerLayout animates, reports slides and throws for a non-drawer view.
     */
    public void h(View drawer) {
        if (open.contains(drawer)) {
            return;
        }
        open.add(drawer);
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        for (DrawerListener l : new ArrayList<>(listeners)) {
            l.a(drawer);
        }
    }

    public void i(View drawer) {
        if (!open.remove(drawer)) {
            return;
        }
        if (side(drawer) != 0) {
            drawer.setVisibility(GONE);
        }
        for (DrawerListener l : new ArrayList<>(listeners)) {
            l.b(drawer);
        }
    }

    /**
     * A gravity with no matching drawer does nothing here; the public openDrawer and closeDrawer
     * throw IllegalArgumentException.
     */
    public void openDrawer(int gravity) {
        View drawer = find(gravity);
        if (drawer != null) {
            h(drawer);
        }
    }

    public void f(int gravity) {
        View drawer = find(gravity);
        if (drawer != null) {
            i(drawer);
        }
    }

    public boolean g(int gravity) {
        View drawer = find(gravity);
        return drawer != null && open.contains(drawer);
    }

    public void a(DrawerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void b(DrawerListener listener) {
        listeners.remove(listener);
    }

    private int side(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        int h = gravity == -1 ? 0 : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return h == Gravity.LEFT || h == Gravity.RIGHT ? h : 0;
    }

    private View find(int gravity) {
        int want = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == want) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0 && !open.contains(child)) {
            child.setVisibility(GONE);
        }
    }

    public interface DrawerListener {
        void a(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void a(View drawerView, float slideOffset) {
        }

        @Override
        public void a(View drawerView) {
        }

        @Override
        public void b(View drawerView) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
