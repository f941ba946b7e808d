/*
 * Glide bitmap transformation that rounds the corners of loaded images through BitmapUtils and
 * ignores the pool and the target size.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cn21.ecloud.utils.BitmapUtils;

public class RoundedCornerTransformation extends BitmapTransformation {

    public RoundedCornerTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return BitmapUtils.getRoundedCornerBitmap(bitmap, false, 1, 1.0f);
    }

    @Override public String getId() {
        // Math.round(1f) is 1, so every instance has the same cache id: the class name followed by
        // 1.
        return getClass().getName() + Math.round(1f);
    }
}
