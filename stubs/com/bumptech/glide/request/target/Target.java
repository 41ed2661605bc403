// Stand-in for com.bumptech.glide.request.target.Target (Glide 3): the listener's target parameter.
// The stand-in loads straight into an ImageView and passes no target (null).
package com.bumptech.glide.request.target;

/**
 * The interface is empty here, while Glide's Target declares the load callbacks.
 */
public interface Target<R> {
}
