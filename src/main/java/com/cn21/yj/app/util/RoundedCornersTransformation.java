/*
 * Glide transform that paints the source through a clamped BitmapShader as a rounded rectangle
 * onto a bitmap of the same size. The corner radius is fixed at construction from the screen
 * density, and outWidth and outHeight are ignored.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transform that rounds the picture's corners (radius 4 dp).
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final float radius;

    public RoundedCornersTransformation(Context context) {
        super(context);
        // 4 dp in pixels, e.g. 12 px at density 3.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // A pooled bitmap of the right size is reused when the pool has one; otherwise a new one
        // is created.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Anti-aliasing smooths the curved edges; pixels outside the rounded shape stay unpainted,
        // and ARGB_8888 lets them be transparent.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so screens of different densities do not share
        // cached results.
        return "com.cn21.yj.RoundedCornersTransformation(" + radius + ")";
    }
}
