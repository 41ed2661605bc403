// Stand-in for android.support.design.widget.Snackbar (design library): a() = show. The text is
// shown in a bar at the bottom of the nearest CoordinatorLayout (or the content frame) and removed
// after its duration (-1 short, 0 long, -2 indefinite); a new bar replaces the previous one.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    private final ViewGroup parent;
    private final CharSequence text;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.text = text;
        this.duration = duration;
    }

    /**
     * The design library class throws IllegalArgumentException when no suitable parent is found.
     * This make never throws, and it keeps a null parent when no CoordinatorLayout or FrameLayout
     * lies above a view that is not a ViewGroup.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = view instanceof ViewGroup ? (ViewGroup) view : null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof CoordinatorLayout || (v instanceof FrameLayout && v.getId() == android.R.id.content)) {
                return new Snackbar((ViewGroup) v, text, duration);
            }
            if (v instanceof FrameLayout && fallback == null) {
                fallback = (ViewGroup) v;
            }
        }
        return new Snackbar(fallback, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * Bars appear, replace each other and vanish with no animation, unlike the design library
     * class.
     */
    public void a() {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i).getTag() == Snackbar.class) {
                parent.removeViewAt(i);
            }
        }
        final TextView bar = new TextView(parent.getContext());
        float dp = parent.getResources().getDisplayMetrics().density;
        bar.setTag(Snackbar.class);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding((int) (24 * dp), (int) (14 * dp), (int) (24 * dp), (int) (14 * dp));
        bar.setElevation(6 * dp);
        parent.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        if (duration != -2) {
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(bar);
                }
            }, duration > 0 ? duration : duration == 0 ? 2750 : 1500);
        }
    }
}
