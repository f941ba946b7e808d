/*
 * Both methods have empty bodies, so every call drops its tag and content.
 */
package com.cn21.yj.app.util;

public class DebugLog {
    public static void info(String tag, String content) {
    }

    public static void debug(String tag, String content) {
    }
}
