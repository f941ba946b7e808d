/*
 * Shared singleton that loads a drawable resource or a URL into an ImageView through Glide,
 * centre-cropping to the view and then rounding the corners by a radius given in dp.
 */
package com.cn21.videolib.player.effect;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cn21.videolib.ResourceIds;

public class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadResource(Context context, int resId, ImageView imageView, int rounded) {
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .transform(new CenterCrop(context), new RoundedCornerTransform(context, rounded))
                .into(imageView);
    }

    public void loadUrl(Context context, String url, ImageView imageView, int rounded) {
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(context), new RoundedCornerTransform(context, rounded))
                .placeholder(ResourceIds.ColorResIds.white)
                .error(ResourceIds.ColorResIds.white)
                .into(imageView);
    }
}
