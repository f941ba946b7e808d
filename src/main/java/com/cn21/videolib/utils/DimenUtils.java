/*
 * Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5,
 * which is 5.
 */
package com.cn21.videolib.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DimenUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
