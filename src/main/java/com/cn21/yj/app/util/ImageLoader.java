/*
 * Wraps Glide calls that load a drawable resource or a URL into an ImageView, each as one chain
 * started with Glide.with(context). All five turn animation off. Every one except
 * loadResourceNoCache skips the memory cache and caches everything on disk.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.cn21.yj.R;

/**
 * 图片加载引擎，
 * 依赖Glide实现
 */
public class ImageLoader {
    public static void loadResource(Context context, int resId, ImageView view) {
        com.bumptech.glide.Glide.with(context)
                .load(resId)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(view);
    }
    /**
     * Disk caching is turned off here while the memory cache stays in use, and asBitmap loads a
     * still bitmap.
     */
    public static void loadResourceNoCache(Context context, int resId, ImageView view) {
        com.bumptech.glide.Glide.with(context)
                .load(resId)
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(view);
    }
    /**
     * w goes to placeholder and h goes to error as drawable resource ids, and the given
     * transformations are applied to the loaded bitmap.
     */
    public static void loadWithTransforms(Context context, String url, int w, int h, ImageView view,
            com.bumptech.glide.load.resource.bitmap.BitmapTransformation... trans) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(w)
                .error(h)
                .dontAnimate()
                .transform(trans)
                .into(view);
    }
    /**
     * The shared default image serves as both the placeholder and the error image, and centerCrop
     * fills the view.
     */
    public static void loadWithDefaultCrop(Context context, String url, ImageView view) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.yj_comm_default_img)
                .error(R.drawable.yj_comm_default_img)
                .dontAnimate()
                .centerCrop()
                .into(view);
    }

    /**
     * Same as loadWithDefaultCrop but without centerCrop.
     */
    public static void loadWithDefault(Context context, String url, ImageView view) {
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.yj_comm_default_img)
                .error(R.drawable.yj_comm_default_img)
                .dontAnimate()
                .into(view);
    }
}
