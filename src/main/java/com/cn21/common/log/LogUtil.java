/*
 * Passes debug messages on to Logger2.debug and returns its result unchanged.
 */
package com.cn21.common.log;

/**
 * Short debug logging, through Logger2.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static int d(String tag, String msg) {
        return Logger2.debug(tag, msg);
    }
}
