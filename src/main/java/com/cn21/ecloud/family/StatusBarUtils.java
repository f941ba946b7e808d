/*
 * Sets a window's status bar colour after scaling the colour toward black by the given alpha.
 */
package com.cn21.ecloud.family;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

/**
 * Colours the status bar of a screen. The alpha (0-255) darkens the colour: 0 keeps it as given.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.setStatusBarColor(darken(color, alpha));
        }
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Example: alpha 64 gives keep = 1 - 64/255 ≈ 0.749, so a red channel of 128 becomes 95.
        // An alpha above 255 counts as 255 and gives black.
        float keep = 1 - Math.min(alpha, 255) / 255f;
        // The result is always fully opaque, whatever alpha the input colour had.
        return Color.argb(0xff, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}
