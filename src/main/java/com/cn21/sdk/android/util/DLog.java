/*
 * Writes debug-level lines through Android Log.
 */
package com.cn21.sdk.android.util;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class DLog {

    private DLog() {
    }

    public static void d(String tag, String msg) {
        // valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
