/*
 * Shows a list of FontInfo rows, each naming the font in its own typeface, and reports taps to the
 * listener with the font and its row. A row is selected either by an explicit position set through
 * setSelectedPosition or, while that is negative, by matching the listener's current font path.
 * setFonts copies the given list, so later changes to the caller's list do not show until setFonts
 * runs again.
 */
package com.bralerix.font.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.font.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local fonts grid: each font's name drawn in the font itself; the selected one is marked, and
 * a tap applies a font.
 */
public class LocalFontAdapter extends RecyclerView.Adapter<LocalFontAdapter.Holder> {
    private final OnFontSelectListener listener;
    private final List<FontInfo> fonts = new ArrayList<>();
    /**
     * -1 means no explicit choice, so selection falls back to the stored path.
     */
    private int selectedPosition = -1;

    public LocalFontAdapter(OnFontSelectListener listener) {
        this.listener = listener;
    }

    public void setFonts(List<FontInfo> list) {
        fonts.clear();
        fonts.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private boolean isSelected(int position) {
        if (selectedPosition >= 0) {
            return position == selectedPosition;
        }
        String path = listener.getFontPath();
        // A null path (the default font) marks only row 0, which FontLoadTask fills with the
        // default; a non-null path marks the row with that exact path.
        return TextUtils.equals(path, fonts.get(position).path) && (path != null || position == 0);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // 64 dp in pixels, e.g. 128 at density 2.
        view.setMinHeight((int) (parent.getResources().getDisplayMetrics().density * 64));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final FontInfo info = fonts.get(position);
        holder.name.setText(info.name);
        holder.name.setTypeface(info.getTypeface(holder.name.getContext()));
        holder.name.setSelected(isSelected(position));
        holder.name.setBackgroundResource(isSelected(position) ? com.kikatech.ime.indian.uc.R.color.fab_bg_font : 0);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the full refreshes in setFonts and
                // setSelectedPosition rebind every row, which keeps it current.
                listener.applyFont(info, position);
            }
        });
    }

    public interface OnFontSelectListener {
        void applyFont(FontInfo info, int position);

        String getFontPath();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
