// Stand-in for com.bumptech.glide.load.g (Glide 3 Transformation, obfuscated name).
// The stand-in's builder applies each g, in the order given, to the decoded Bitmap
// (implementations are g<Bitmap>); outWidth/outHeight are the ImageView's size when laid out,
// else the Bitmap's own size. The result may be the same Bitmap or a new one.
package com.bumptech.glide.load;

public interface g<T> {
    /**
     * There is no getId here, unlike Glide's Transformation.
     */
    T transform(T resource, int outWidth, int outHeight);
}
