/*
 * Static wrappers around android.util.Log under the caller's tag; i and info both log at info
 * level, so either name may be used.
 */
package com.cn21.videolib.utils;

import android.util.Log;

/**
 * Logging of the video module.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
