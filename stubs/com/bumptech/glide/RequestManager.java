// Stand-in for Glide 3's com.bumptech.glide.RequestManager (the files never name it; they get it from
// Glide.a(Activity) / Glide.b(Context)): starts a request for a URL or a drawable resource id.
package com.bumptech.glide;

import android.content.Context;

/**
 * There is no lifecycle here: requests are never paused or cleared along with the activity, unlike
 * Glide's.
 */
public class RequestManager {
    private final Context context;
    private final Glide glide;

    RequestManager(Context context, Glide glide) {
        this.context = context;
        this.glide = glide;
    }

    public DrawableRequestBuilder<String> load(String url) {
        return new DrawableRequestBuilder<>(context, glide, url);
    }

    public DrawableRequestBuilder<Integer> load(Integer resourceId) {
        return new DrawableRequestBuilder<>(context, glide, resourceId);
    }
}
