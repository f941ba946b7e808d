/*
 * Center-crops each bitmap to the requested size using Glide's bitmap pool. When overlayType is 1,
 * it copies the crop onto a second bitmap and draws a play icon from resources in the middle.
 * Bitmaps it no longer needs go back to the pool, or are recycled if the pool refuses them. getId
 * includes overlayType, so plain and overlaid results are cached apart.
 */
package com.cn21.ecloud.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.cn21.ecloud.family.R;

/**
 * 资源列表的图片转化器
 */
public class PictureDateListTransform extends BitmapTransformation {
    // 1:显示播放图
    private int overlayType = -1;
    /**
     * The application context is kept, so the transformation holds no reference to a shorter-lived
     * Context while it decodes the icon resource.
     */
    private Context mContext;

    public PictureDateListTransform(Context context, int overlayType) {
        super(context);
        mContext = context.getApplicationContext();
        this.overlayType = overlayType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap ret, int outWidth, int outHeight) {
        // A source with a null config falls back to ARGB_8888, so pool lookups always get a
        // concrete config.
        Bitmap.Config config = ret.getConfig() != null ?
                ret.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap toReuse = pool.get(outWidth, outHeight, config);
        // Glide's centerCrop can return the source bitmap itself when it already has the requested
        // size. The later checks depend on this.
        Bitmap result = TransformationUtils.centerCrop(toReuse, ret, outWidth, outHeight);
        // toReuse is recycled only if it did not become the result and pool.put returned false.
        if (toReuse != null && toReuse != result && !pool.put(toReuse)) {
            toReuse.recycle();
        }
        if (1 == overlayType) {
            Bitmap bmOverlay = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.video_play);
            int playIconWidth = bmOverlay == null ? 0 : bmOverlay.getWidth();
            int playIconHeight = bmOverlay == null ? 0 : bmOverlay.getHeight();
            // The overlay is drawn on a separate bitmap the size of the output. A new ARGB_8888
            // bitmap is created when the pool has none.
            Bitmap bitmap = pool.get(outWidth, outHeight, ret.getConfig() != null ? ret.getConfig() : Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(result, 0, 0, null);
            if (bmOverlay != null) {
                // The icon is centred. For a 200-pixel wide output and a 60-pixel wide icon, x =
                // (200 - 60) / 2 = 70.
                canvas.drawBitmap(bmOverlay, (outWidth - playIconWidth)/2, (outHeight - playIconHeight)/2, null);
            }
            // The crop is pooled or recycled only when it is not the source bitmap, which stays
            // with the caller.
            if (bitmap != result && result != ret && !pool.put(result)) {
                result.recycle();
            }
            if (bmOverlay != null) {
                bmOverlay.recycle();
            }
            return bitmap;
        } else {
            return result;
        }
    }

    @Override
    public String getId() {
        // Glide keys transformed results by this id, so each overlayType gets its own cache
        // entries.
        return "PictureDateListWorkerTransform_" + overlayType;
    }
}
