/*
 * Reads widthPixels from the resources' display metrics as raw pixels, with no dp conversion.
 */
package com.cn21.videolib.utils;

import android.content.Context;

/**
 * Screen size.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
