/*
 * Thin static wrappers that map debug, info, warn and error to Log.d, Log.i, Log.w and Log.e.
 * String.valueOf turns a null message into "null", so a null never reaches Log.
 */
package com.cn21.ued.apm.util.log;

import android.util.Log;

/**
 * The APM module's log: each call goes to android.util.Log under its tag.
 */
public class Logger2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
