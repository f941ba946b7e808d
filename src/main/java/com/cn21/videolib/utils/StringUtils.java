/*
 * No trimming is done, so a string of spaces is not empty.
 */
package com.cn21.videolib.utils;

/**
 * Text checks.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
