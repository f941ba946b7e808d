/*
 * Formats the current time with the given SimpleDateFormat pattern in the default locale and time
 * zone; an invalid pattern throws IllegalArgumentException.
 */
package com.cn21.videolib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String formatNow(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        long currentMs =System.currentTimeMillis();
        Date d = new Date(currentMs);
        return dateFormat.format(d);
    }
}
