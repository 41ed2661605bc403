// Stand-in for Glide 3's com.bumptech.glide.DrawableRequestBuilder (the files never name it), under the
// names the app calls: b(int) placeholder, e(int) error, diskCacheStrategy, listener,
// a(boolean) skipMemoryCache, l() asBitmap, a(load.g...) transform, into.
// A resource id is set at once (decoded and transformed when transformations are given). A URL is
// fetched with URLConnection and decoded with BitmapFactory on a background thread; then, on the main
// thread, each listener is called once and the image, or else the error / placeholder drawable, is set.
// The latest request for an ImageView wins; an older one still loading is dropped.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

public class DrawableRequestBuilder<M> {
    private static final Map<ImageView, DrawableRequestBuilder<?>> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final Glide glide;
    private final M model;
    private int placeholder, error;
    private boolean skipMemoryCache;
    private RequestListener<? super M, GlideDrawable> listener;
    private com.bumptech.glide.load.g[] transforms = new com.bumptech.glide.load.g[0];

    DrawableRequestBuilder(Context context, Glide glide, M model) {
        this.context = context;
        this.glide = glide;
        this.model = model;
    }

    /** placeholder (drawable or colour resource) */
    public DrawableRequestBuilder<M> b(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    /** error drawable */
    public DrawableRequestBuilder<M> e(int resourceId) {
        error = resourceId;
        return this;
    }

    /**
     * The strategy is ignored, while Glide caches on disk.
     */
    public DrawableRequestBuilder<M> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public DrawableRequestBuilder<M> listener(RequestListener<? super M, GlideDrawable> listener) {
        this.listener = listener;
        return this;
    }

    /** skipMemoryCache */
    public DrawableRequestBuilder<M> a(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /** asBitmap: the stand-in always decodes to a Bitmap. */
    public DrawableRequestBuilder<M> l() {
        return this;
    }

    /** transform */
    public DrawableRequestBuilder<M> a(com.bumptech.glide.load.g... transformations) {
        transforms = transformations;
        return this;
    }

    public void into(final ImageView view) {
        CURRENT.put(view, this);
        // Sizes are read once, at this call, while Glide waits for layout. An unlaid view gives 0
        // here, so each transform gets the bitmap's own size.
        final int width = view.getWidth(), height = view.getHeight();
        if (model instanceof Integer) {
            int id = (Integer) model;
            if (transforms.length > 0) {
                try {
                    view.setImageBitmap(transform(decodeResource(id), width, height));
                    return;
                } catch (RuntimeException e) {
                    // not decodable or not transformable: show the plain resource
                }
            }
            // A resource id never shows the placeholder or reaches the listener here, while Glide
            // reports resource loads to the listener too.
            view.setImageResource(id);
            return;
        }
        if (placeholder != 0) view.setImageResource(placeholder);
        final String url = model == null ? null : model.toString();
        // Transformed or skipped loads are not cached here, while Glide caches transformed
        // results, keyed by size and transformation.
        final boolean useCache = !skipMemoryCache && transforms.length == 0 && url != null;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = useCache ? glide.memoryCache.get(url) : null;
                final boolean fromCache = bitmap != null;
                Exception failure = null;
                try {
                    if (!fromCache) {
                        bitmap = transform(fetch(url), width, height);
                        if (useCache) glide.memoryCache.put(url, bitmap);
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Bitmap result = bitmap;
                final Exception exception = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CURRENT.get(view) == DrawableRequestBuilder.this) deliver(view, result, exception, fromCache);
                    }
                });
            }
        }).start();
    }

    private void deliver(ImageView view, Bitmap bitmap, Exception exception, boolean fromCache) {
        CURRENT.remove(view);
        boolean handled = false;
        if (exception == null) {
            GlideBitmapDrawable drawable = new GlideBitmapDrawable(bitmap);
            if (listener != null) handled = listener.onResourceReady(drawable, model, null, fromCache, true);
            if (!handled) view.setImageDrawable(drawable);
        } else {
            if (listener != null) handled = listener.onException(exception, model, null, true);
            int fallback = error != 0 ? error : placeholder;
            if (!handled && fallback != 0) view.setImageResource(fallback);
        }
    }

    private static Bitmap fetch(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Cannot decode image: " + url);
            return bitmap;
        }
    }

    private Bitmap decodeResource(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap != null) return bitmap;
        // An XML or vector drawable: draw it into a Bitmap.
        Drawable drawable = context.getDrawable(id);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Applies each transformation in order, for a target of width x height (the Bitmap's size when 0). */
    @SuppressWarnings("unchecked")
    private Bitmap transform(Bitmap bitmap, int width, int height) {
        for (com.bumptech.glide.load.g t : transforms) {
            bitmap = (Bitmap) t.transform(bitmap, width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight());
        }
        return bitmap;
    }
}
