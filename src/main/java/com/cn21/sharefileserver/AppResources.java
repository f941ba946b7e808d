/*
 * Holds the numeric layout resource identifier used as Layout.activity_main.
 */
package com.cn21.sharefileserver;

public final class AppResources {
    public static final class Layout {
        public static final int activity_main = 0x7f040024;
    }
}
