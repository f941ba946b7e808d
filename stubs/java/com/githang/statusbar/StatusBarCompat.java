// Stand-in for the status-bar colour library (com.githang.statusbar), written from the app's calls: sets the
// window's status bar colour, with dark icons on a light colour when asked.
package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class StatusBarCompat {
    private StatusBarCompat() {
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
