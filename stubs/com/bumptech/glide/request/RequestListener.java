// Stand-in for com.bumptech.glide.request.RequestListener (Glide 3). Called once per load on the main
// thread; returning true means the listener handled it and the image is not set.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

public interface RequestListener<T, R> {
    boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
