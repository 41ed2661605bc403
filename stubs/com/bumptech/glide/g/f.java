// Stand-in for com.bumptech.glide.g.f (Glide 3 RequestListener, obfuscated name): a(Exception, ...) is
// onException, a(R, ...) is onResourceReady. Same contract as RequestListener.
package com.bumptech.glide.g;

import com.bumptech.glide.g.b.j;

public interface f<T, R> {
    boolean a(Exception e, T model, j<R> target, boolean isFirstResource);

    boolean a(R resource, T model, j<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
