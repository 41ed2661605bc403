/*
 * Turns any bitmap into a new square bitmap that holds a centred circular crop. The source is
 * drawn through a shader onto an anti-aliased circle.
 */
package com.bralerix.widget.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.g;

/** Crops the user's avatar to a circle. */
public class UserIconTransformation implements g<Bitmap> {

    public UserIconTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        // The square's side is the shorter source side. A 200×100 source gives size 100 and a
        // shift of (-50, 0), so the middle 100×100 block lands under a circle of radius 50 centred
        // at (50, 50). Pixels outside the circle stay transparent in the new ARGB_8888 bitmap.
        int size = Math.min(source.getWidth(), source.getHeight());
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }
}
