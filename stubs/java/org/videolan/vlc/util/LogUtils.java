// Stand-in for the VLC app helpers (org.videolan.vlc.util), written from the app's calls: logging over android.util.Log.
package org.videolan.vlc.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
