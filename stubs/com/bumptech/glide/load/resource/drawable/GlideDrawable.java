// Stand-in for com.bumptech.glide.load.resource.drawable.GlideDrawable (Glide 3): the drawable type a
// load delivers. The stand-in's only concrete one is GlideBitmapDrawable (a still bitmap).
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Glide's isAnimated and setLoopCount are missing here.
 */
public abstract class GlideDrawable extends Drawable implements Animatable {
}
