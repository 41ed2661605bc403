/*
 * Base for panels that cover a tab's content. show builds a full-size TextView with the subclass's
 * title, places it below the anchor inside parent, and remembers it. A tap on the panel calls
 * dismiss, which removes the view and forgets it. isShowing is true only while the remembered view
 * is attached to a parent.
 */
package com.bralerix.menu.view.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kikatech.ime.indian.uc.R;

/**
 * A panel opened inside the keyboard menu, below the anchor view (the tab strip), over the tab's
 * content. It shows its title; a tap on it closes it.
 */
public abstract class MenuPop {
    private View view;

    protected abstract int getTitleRes();

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    /**
     * The BELOW rule takes effect only when parent is a RelativeLayout that contains the view with
     * anchorId. MATCH_PARENT then fills the space beneath the anchor.
     */
    public void show(Context context, final ViewGroup parent, int anchorId) {
        TextView panel = new TextView(context);
        panel.setText(getTitleRes());
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundResource(R.color.kb_menu_background);
        panel.setTextColor(context.getResources().getColor(R.color.kb_menu_text));
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(parent);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, anchorId);
        parent.addView(panel, lp);
        view = panel;
    }

    public void dismiss(ViewGroup parent) {
        parent.removeView(view);
        // Clearing the reference makes isShowing false after the panel is removed.
        view = null;
    }
}
