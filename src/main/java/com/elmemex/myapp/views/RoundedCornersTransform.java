/*
 * Crops a bitmap to its centred square and redraws it with rounded corners into a new ARGB_8888
 * bitmap, which Picasso caches under a fixed key.
 */
package com.elmemex.myapp.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for profile pictures: crops the image to its centre square and rounds
 * the corners (radius one eighth of the side).
 */
public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // A 300×200 source gives size 200, x 50 and y 0, so the middle 200 columns are kept, and
        // the radius below comes to 25.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when nothing is cropped, so the source is
        // recycled only when a new bitmap was made. The square is recycled after drawing, because
        // Picasso expects the input recycled when a different bitmap is returned.
        if (squared != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 8f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key. It is the same for every instance, since the
        // transform has no settings.
        return "rounded_corners";
    }
}
