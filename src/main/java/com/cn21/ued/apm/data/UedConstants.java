package com.cn21.ued.apm.data;

import android.content.Context;

/**
 * Run-time values of the APM module.
 */
public class UedConstants {
    /** The application context the module works with (null until it is started). */
    public static Context context;
    /** Server time minus client time, in milliseconds. */
    public static long deltaBetweenServerAndClientTime = 0;
    /** The screen's diagonal in inches, once measured (0 before). */
    public static double ScreenSizeInches = 0;
}
