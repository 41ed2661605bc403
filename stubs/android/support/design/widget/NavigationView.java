// Stand-in for android.support.design.widget.NavigationView (design library): header views above
// one clickable row per visible item of a live Menu; a row (or getMenu().performIdentifierAction)
// reaches the OnNavigationItemSelectedListener. a(int) = inflateMenu, b(int) = inflateHeaderView,
// a(View)/b(View) = add/removeHeaderView. Rows are rebuilt on the main thread after each change.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {
    private final LinearLayout headers;
    private final LinearLayout rows;
    private final Menu menu;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnNavigationItemSelectedListener listener;
    private final Runnable rebuild = new Runnable() {
        @Override
        public void run() {
            showRows();
        }
    };

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(a.getColor(0, Color.WHITE));
            a.recycle();
        }
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headers = new LinearLayout(context);
        headers.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        column.addView(headers);
        column.addView(rows);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll);
        PopupMenu popup = new PopupMenu(context, this);
        menu = popup.getMenu();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener != null && listener.onNavigationItemSelected(item);
            }
        });
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the design library class, reading the menu also schedules a row rebuild. Edits made
     * through the returned Menu therefore appear only once the main looper runs, and the rows
     * never track menu changes by themselves.
     */
    public Menu getMenu() {
        changed();
        return menu;
    }

    public void a(int menuRes) {
        new MenuInflater(getContext()).inflate(menuRes, menu);
        changed();
    }

    public View b(int layoutRes) {
        View header = LayoutInflater.from(getContext()).inflate(layoutRes, headers, false);
        a(header);
        return header;
    }

    public void a(View header) {
        headers.addView(header);
    }

    public void b(View header) {
        headers.removeView(header);
    }

    public int getHeaderCount() {
        return headers.getChildCount();
    }

    private void changed() {
        handler.removeCallbacks(rebuild);
        handler.post(rebuild);
    }

    /**
     * Rows show no checked state, and a click never checks an item. The design library class
     * highlights a checkable item after its listener returns true.
     */
    private void showRows() {
        rows.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding((int) (32 * dp));
            row.setPadding((int) (16 * dp), (int) (14 * dp), (int) (16 * dp), (int) (14 * dp));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                }
            });
            rows.addView(row);
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
