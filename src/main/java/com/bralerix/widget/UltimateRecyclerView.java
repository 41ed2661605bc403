/*
 * Stacks a RecyclerView, a centred ProgressBar and an error panel in one FrameLayout, and show
 * keeps exactly one of them visible. showProgress and showError switch away from the list. The
 * observer that setAdapter installs switches back on a full data change, so a caller can show
 * progress, load, and then notify the adapter.
 */
package com.bralerix.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A recycler view with a progress state and an error state (a message and a button). The list shows
 * again whenever its adapter's data changes.
 */
public class UltimateRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final ProgressBar progressBar;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button errorButton;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in stacking order, but only one is ever visible, so their overlap
        // never shows. The view starts on the list.
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorView.addView(errorText);
        errorButton = new Button(context);
        errorView.addView(errorButton);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(recyclerView);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The adapter must not be null. Only onChanged is overridden, so notifyDataSetChanged brings
     * the list back, while item-range notifications leave the progress or error panel up.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                show(recyclerView);
            }
        });
    }

    public void showProgress() {
        show(progressBar);
    }

    /**
     * With a click listener the text is the button's label; without one it is the message.
     */
    public void showError(String text, View.OnClickListener onClickListener) {
        // With a listener the message text is cleared, so only the labelled button shows. Without
        // one the button is hidden and only the text shows.
        if (onClickListener != null) {
            errorText.setText(null);
            errorButton.setText(text);
            errorButton.setOnClickListener(onClickListener);
            errorButton.setVisibility(VISIBLE);
        } else {
            errorText.setText(text);
            errorButton.setVisibility(GONE);
        }
        show(errorView);
    }

    /**
     * Matches by reference, so passing any other view hides all three.
     */
    private void show(View view) {
        recyclerView.setVisibility(view == recyclerView ? VISIBLE : GONE);
        progressBar.setVisibility(view == progressBar ? VISIBLE : GONE);
        errorView.setVisibility(view == errorView ? VISIBLE : GONE);
    }
}
