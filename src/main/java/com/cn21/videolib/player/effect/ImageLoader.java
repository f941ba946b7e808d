package com.cn21.videolib.player.effect;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.e;
import com.cn21.videolib.ResourceIds;

public class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * rounded is a corner radius in dp; a new RoundedCornerTransform is built on every call.
     */
    public void loadResource(Context context, int resId, ImageView imageView, int rounded) {
        i.ai(context)
                .a(Integer.valueOf(resId))
                .b(new e(context), new RoundedCornerTransform(context, rounded))
                .b(imageView);
    }

    /**
     * Same chain as loadResource, but for a URL source, with two white colour arguments added.
     */
    public void loadUrl(Context context, String url, ImageView imageView, int rounded) {
        i.ai(context)
                .bS(url)
                .b(new e(context), new RoundedCornerTransform(context, rounded))
                .bh(ResourceIds.ColorResIds.white)
                .bi(ResourceIds.ColorResIds.white)
                .b(imageView);
    }
}
