/*
 * Glide transformation that redraws a bitmap into a same-sized ARGB_8888 copy whose corners are
 * cut to a fixed radius. The radius is fixed in pixels when the object is built, and getId puts it
 * into Glide's cache key.
 */
package com.cn21.videolib.player.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/*
   Rounded corner transform using Glide BitmapTransformation
*/
public class RoundedCornerTransform extends BitmapTransformation {
    private float radius = 0f;

    public RoundedCornerTransform(Context context, int dp) {
        super(context);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Converts dp to pixels with the system display density rather than the passed context, so
        // 8 dp at density 2.0 gives a radius of 16 px.
        radius = dp * metrics.density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Reuses a pooled bitmap of the same size when one exists and allocates a new one
        // otherwise; ARGB_8888 is needed so the cut corners can stay transparent.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints source pixels wherever the rounded rect is filled, so covering
        // the full-size rect copies the image and leaves only the four corners empty.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide caches by this id, so transforms with different radii do not share results; a
        // radius of 16.4 px maps to the same key as 16 px.
        return getClass().getName() + Math.round(radius);
    }

}
