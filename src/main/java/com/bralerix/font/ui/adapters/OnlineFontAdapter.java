/*
 * Displays online fonts as rows of a preview image over the font name, with start/stop and
 * pause/resume flags gating the image loads. start and resume refresh all rows, so visible rows
 * bind again and request their previews. stop and pause only change the flag, so rows already
 * bound keep their images and only later binds skip loading.
 */
package com.bralerix.font.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xinmei365.fontsdk.bean.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * The online fonts grid. A font's preview image loads only while the adapter is started and not
 * paused; each other bind shows the font's name alone.
 */
public class OnlineFontAdapter extends RecyclerView.Adapter<OnlineFontAdapter.Holder> {
    private final Context context;
    private final List<Font> fonts = new ArrayList<>();
    private boolean started;
    private boolean paused;

    public OnlineFontAdapter(Context context) {
        this.context = context;
    }

    public void setFonts(List<Font> list) {
        fonts.clear();
        fonts.addAll(list);
        notifyDataSetChanged();
    }

    public void start() {
        started = true;
        notifyDataSetChanged();
    }

    public void stop() {
        started = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Font type 2 gets its own view type and every other type shares 1, so the RecyclerView
        // pools holders for the two groups separately; both groups get the same layout.
        return fonts.get(position).getType() == 2 ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.addView(new ImageView(parent.getContext()));
        item.addView(new TextView(parent.getContext()));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Font font = fonts.get(position);
        holder.name.setText(font.getFontName());
        // A null thumbnail URL also skips the load, leaving the name alone.
        if (started && !paused && font.getThumbnailUrl() != null) {
            Glide.b(context).load(font.getThumbnailUrl()).into(holder.preview);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        Holder(LinearLayout item) {
            super(item);
            // The child order is set in onCreateViewHolder, image first and text second; the casts
            // depend on it.
            preview = (ImageView) item.getChildAt(0);
            name = (TextView) item.getChildAt(1);
        }
    }
}
