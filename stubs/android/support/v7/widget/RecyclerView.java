// Stand-in for android.support.v7.widget.RecyclerView (support library): a scrolling list that
// creates and binds one holder per adapter item and lays them out in rows of the layout manager's
// span count (holders are reused by view type when the data changes).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layout;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        update();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        holders.clear();
        update();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void update() {
        SparseArray<LinkedList<ViewHolder>> pool = new SparseArray<>();
        for (ViewHolder h : holders) {
            if (pool.get(h.type) == null) {
                pool.put(h.type, new LinkedList<ViewHolder>());
            }
            pool.get(h.type).add(h);
        }
        holders.clear();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((ViewGroup) rows.getChildAt(i)).removeAllViews();
        }
        rows.removeAllViews();
        if (adapter == null) {
            return;
        }
        // Without a layout manager the items still show here, one per row; the public RecyclerView
        // skips layout when none is set.
        int spans = layout == null ? 1 : layout.spans();
        int used = spans;
        LinearLayout row = null;
        // Every item gets a bound holder at once, whether on screen or not; the public widget
        // binds only what it lays out and recycles the rest as they scroll away.
        for (int p = 0; p < adapter.getItemCount(); p++) {
            int type = adapter.getItemViewType(p);
            LinkedList<ViewHolder> free = pool.get(type);
            ViewHolder h = free != null && !free.isEmpty() ? free.poll() : adapter.onCreateViewHolder(this, type);
            h.type = type;
            adapter.onBindViewHolder(h, p);
            holders.add(h);
            // An out-of-range span size is clamped into 1..spans here; the public
            // GridLayoutManager throws IllegalArgumentException for a size larger than the span
            // count.
            int span = Math.max(1, Math.min(spans, layout == null ? 1 : layout.spanSize(p)));
            if (used + span > spans) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spans);
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                used = 0;
            }
            ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
            row.addView(h.itemView, new LinearLayout.LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, span));
            used += span;
        }
    }

    public abstract static class LayoutManager {
        int spans() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }
    }
}
