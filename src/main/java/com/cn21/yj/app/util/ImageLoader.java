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
        com.bumptech.glide.i.ai(context)
                .a(resId)
                .p(true)
                .c(com.bumptech.glide.load.b.b_2.ALL)
                .pX()
                .b (view);
    }
    public static void loadResourceNoCache(Context context, int resId, ImageView view) {
        com.bumptech.glide.i.ai(context)
                .a(resId)
                .qa()
                .qf()
                .d(com.bumptech.glide.load.b.b_2.NONE)
                .b (view);
    }
    public static void loadWithTransforms(Context context, String url, int w, int h, ImageView view,
            com.bumptech.glide.load.resource.bitmap.d... trans) {
        com.bumptech.glide.i.ai(context)
                .bS(url)
                .p(true)
                .c(com.bumptech.glide.load.b.b_2.ALL)
                .bh(w)
                .bi(h)
                .pX()
                .b (trans)
                .b(view);
    }
    public static void loadWithDefaultCrop(Context context, String url, ImageView view) {
        com.bumptech.glide.i.ai(context)
                .bS(url)
                .p(true)
                .c(com.bumptech.glide.load.b.b_2.ALL)
                .bh(R.drawable.yj_comm_default_img)
                .bi(R.drawable.yj_comm_default_img)
                .pX()
                .pU()
                .b(view);
    }

    public static void loadWithDefault(Context context, String url, ImageView view) {
        com.bumptech.glide.i.ai(context)
                .bS(url)
                .p(true)
                .c(com.bumptech.glide.load.b.b_2.ALL)
                .bh(R.drawable.yj_comm_default_img)
                .bi(R.drawable.yj_comm_default_img)
                .pX()
                .b(view);
    }
}
