/*
 * Small static services: event reports forwarded to a host-supplied IYijiaUtils, day shifting, dp
 * conversion and media-scanner requests. setUtils must be called for reports to go anywhere; until
 * then they are dropped without any error.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn21.yj.app.base.IYijiaUtils;
import com.cn21.yj.app.base.YjApplication;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Event reporting through the host's hook, dates, sizes and the media scanner.
 */
public class MiscUtils {
    private static IYijiaUtils utils;

    public static void setUtils(IYijiaUtils yijiaUtils) {
        utils = yijiaUtils;
    }

    public static void reportEvent(String eventId) {
        reportEventWithMap(eventId, null);
    }

    public static void reportEventWithMap(String eventId, Map<String, String> values) {
        if (utils != null) {
            // The last argument is always null here, and values is null when the call comes
            // through reportEvent.
            utils.ux(YjApplication.app, eventId, values, null);
        }
    }

    /** The date one day before (direction 1) or after (direction 2) the given one, in millis. */
    public static long shiftDate(Date date, int direction) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Any direction other than 1 moves one day forward; Calendar handles rollover, e.g. the
        // first of a month shifted back gives the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, direction == 1 ? -1 : 1);
        return c.getTimeInMillis();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Asks the media scanner to index a saved picture or video. */
    public static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The path is trimmed first, so a null path throws NullPointerException before any
        // broadcast is sent.
        intent.setData(Uri.fromFile(new File(path.trim())));
        context.sendBroadcast(intent);
    }
}
