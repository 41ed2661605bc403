// Stand-in for com.bumptech.glide.Glide (Glide 3), under the names the app calls:
// a(Context) = get, a(Activity) / b(Context) = with, i() = clearMemory.
// Keeps the in-memory cache of bitmaps loaded from URLs.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class Glide {
    private static Glide instance;

    /**
     * The cache is a fixed 8 MiB here, while Glide sizes it from the device's memory.
     */
    final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized Glide a(Context context) {
        if (instance == null) instance = new Glide();
        return instance;
    }

    public static RequestManager a(Activity activity) {
        return b(activity);
    }

    public static RequestManager b(Context context) {
        return new RequestManager(context, a(context));
    }

    /** clearMemory */
    public void i() {
        memoryCache.evictAll();
    }
}
