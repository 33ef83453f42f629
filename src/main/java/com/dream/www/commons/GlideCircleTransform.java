/*
 * Glide bitmap transformation that crops an image to its centred square and paints it as an
 * anti-aliased circle in an ARGB_8888 bitmap. The output bitmap comes from Glide's pool when
 * possible.
 */
package com.dream.www.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {
    public GlideCircleTransform(Context context) { super(context);}


    /**
     * outWidth and outHeight are ignored. The output side always equals the shorter side of the
     * source, whatever size the target view is.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createCircleBitmap(pool, toTransform);
    }

    private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Centre-crop offsets. A 200x120 source gives size 120, x 40 and y 0, which keeps the
        // middle 120x120 square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(bitmap, x, y, size, size);
        // Reuses a pooled bitmap of the right size when one is available. When the pool returns
        // null, a new bitmap is allocated instead.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The centre and the radius both equal half the side, so the circle touches all four
        // edges. CLAMP only matters outside the square, which the circle never reaches.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * Glide uses this id in its cache key. It is the same for every instance, which fits because
     * the transform takes no parameters that change its output.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
