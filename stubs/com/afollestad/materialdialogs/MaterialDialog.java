// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs library), under the
// names the app calls, served by android.app.AlertDialog. A button exists only
// when its text was set; a button click runs its callback, then the dialog dismisses itself.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * The library's MaterialDialog is built on Dialog with its own layout, not on AlertDialog, so
 * AlertDialog methods work on it only in this stub.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final View customView;
    private final Integer negativeColor;

    protected MaterialDialog(Builder b) {
        super(b.context);
        negativeColor = b.negativeColor;
        if (b.title != null) setTitle(b.title);
        if (b.content != null) setMessage(b.content);
        if (b.layoutRes != 0) {
            // Inflated with a parent so the root keeps its LayoutParams; h() works before show().
            ViewGroup parent = b.wrapInScrollView ? new ScrollView(getContext()) : new FrameLayout(getContext());
            customView = LayoutInflater.from(getContext()).inflate(b.layoutRes, parent, false);
            if (b.wrapInScrollView) {
                parent.addView(customView);
                setView(parent);
            } else {
                setView(customView);
            }
        } else {
            customView = null;
        }
        if (b.positiveText != null) setButton(BUTTON_POSITIVE, b.positiveText, click(b.onPositive, DialogAction.POSITIVE));
        if (b.negativeText != null) setButton(BUTTON_NEGATIVE, b.negativeText, click(b.onNegative, DialogAction.NEGATIVE));
        if (b.dismissListener != null) setOnDismissListener(b.dismissListener);
    }

    private DialogInterface.OnClickListener click(final SingleButtonCallback cb, final DialogAction action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every button click here also ends in AlertDialog's own dismiss. The library
                // dismisses only while autoDismiss is on, and this Builder has no way to turn it
                // off.
                if (cb != null) cb.onClick(MaterialDialog.this, action);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        Button negative = getButton(BUTTON_NEGATIVE);
        if (negativeColor != null && negative != null) negative.setTextColor(negativeColor);
    }

    /** The custom view, or null when none was set. */
    public View h() {
        return customView;
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText;
        Integer negativeColor;
        int layoutRes;
        boolean wrapInScrollView;
        SingleButtonCallback onPositive, onNegative;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** title */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** content */
        public Builder b(CharSequence content) {
            this.content = content;
            return this;
        }

        /** content (string resource) */
        public Builder c(int contentRes) {
            return b(context.getText(contentRes));
        }

        /** positive text */
        public Builder c(CharSequence text) {
            positiveText = text;
            return this;
        }

        /** positive text (string resource) */
        public Builder d(int textRes) {
            return c(context.getText(textRes));
        }

        /** negative text */
        public Builder d(CharSequence text) {
            negativeText = text;
            return this;
        }

        /** negative text (string resource) */
        public Builder g(int textRes) {
            return d(context.getText(textRes));
        }

        /** negative text colour (a colour value) */
        public Builder f(int color) {
            negativeColor = color;
            return this;
        }

        /** custom view (layout resource) */
        public Builder b(int layoutRes, boolean wrapInScrollView) {
            this.layoutRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** on positive */
        public Builder a(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** on negative */
        public Builder b(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder a(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** build (does not show) */
        public MaterialDialog b() {
            return new MaterialDialog(this);
        }
    }
}
