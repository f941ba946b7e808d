/*
 * Produces a blurred copy for Glide. The source is drawn at one eighth of its size with bitmap
 * filtering, then each pixel becomes the average of its 5x5 neighbourhood. The result stays small
 * and is scaled up by the view, which softens it further. The pool is not used, and outWidth and
 * outHeight are ignored.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transform that blurs the picture (scaled down to an eighth, box-blurred, scaled back up
 * by the view).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final int SAMPLING = 8;
    private static final int RADIUS = 2;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is divided with flooring and kept at least 1, e.g. a 100x7 source gives a 12x1
        // bitmap.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scaling the canvas lets one filtered drawBitmap shrink the whole source into the small
        // bitmap.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // RADIUS 2 gives a 5x5 window; n is always 25, because edge coordinates are
                // clamped and border pixels repeat instead of the window shrinking.
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int yy = Math.min(h - 1, Math.max(0, y + dy));
                        int c = px[yy * w + xx];
                        // An unsigned shift is used for alpha, since >> would sign-extend the top
                        // byte into a negative value.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each channel average stays within 0 to 255, so shifting it back into place
                // cannot spill into the neighbouring channel.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return small;
    }

    @Override
    public String getId() {
        // Glide caches results by this id, so both parameters are part of it and changing either
        // one changes the key.
        return "com.cn21.yj.BlurTransformation(" + SAMPLING + "," + RADIUS + ")";
    }
}
