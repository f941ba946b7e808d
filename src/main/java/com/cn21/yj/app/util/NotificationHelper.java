/*
 * Returns false when the user has turned off notifications for this app, as reported by
 * NotificationManagerCompat.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets this app show notifications (message push needs it).
 */
public class NotificationHelper {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
