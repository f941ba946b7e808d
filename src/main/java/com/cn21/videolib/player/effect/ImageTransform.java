/*
 * The same circle crop under another name; getId returns this class's name, so its cache entries
 * are kept apart from CircleTransformation's.
 */
package com.cn21.videolib.player.effect;

import android.content.Context;

/*
   Round (circle) crop of an icon, using Glide BitmapTransformation
*/
public class ImageTransform extends CircleTransformation {

    public ImageTransform(Context context) {
        super(context);
    }
}
