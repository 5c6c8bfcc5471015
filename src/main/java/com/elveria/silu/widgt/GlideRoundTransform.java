/*
 * Glide bitmap transformation that first center-crops an image to the requested size using the
 * parent class, then redraws the crop with rounded corners. The corner radius is given in dp when
 * the transform is built and converted to pixels. The radius also goes into the disk cache key,
 * equality and hash code, so transforms with different radii get separate cache entries.
 */
package com.elveria.silu.widgt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideRoundTransform extends CenterCrop {

    private static final String ID = "com.elveria.silu.widgt.GlideRoundTransform";

    private float radius = 0f;

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(int dp) {
        // Converts dp to pixels with the system display density; for example, at density 3.0 the
        // default of 4 dp gives a 12 px corner radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The parent crop runs first, so the corners are rounded on the final output size and not
        // on the original image.
        return roundCrop(pool, super.transform(pool, toTransform, outWidth,   outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled ARGB_8888 bitmap of the same size when one is available and allocates a
        // new one otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The clamped shader paints source pixels only inside the rounded rectangle, so the
        // corners outside it are not drawn over.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Combines the class id with the radius, so changing the radius produces a different disk
        // cache entry.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
