/*
 * Holds the settings for a service notification: an icon resource, a text, and optionally a
 * package name plus three layout resource ids. The shorter constructors chain into the full one,
 * filling the optional fields with null and zeros. One shared default instance, built with the
 * no-arg constructor, is handed out by the static accessor. The class exposes only getters.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import java.io.Serializable;

public class ServiceNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Built once when the class loads; every call to defaultServiceNotification returns this same
     * object.
     */
    private static final ServiceNotification DEFAULT_SERVICE_NOTIFICATION = new ServiceNotification();

    private int iconResourceId;

    private String notificationText;

    private String packageName;

    private int remoteViewResourceId;

    private int textResourceId;

    private int progressBarResourceId;

    public ServiceNotification() {
        // Uses the platform's non-animated sync icon and a fixed default text.
        this(android.R.drawable.stat_notify_sync_noanim, "正在进行手机备份/恢复...");
    }

    public ServiceNotification(int iconResourceId, String notificationText) {
        // Leaves the package name null and the remote view, text and progress bar resource ids at
        // 0.
        this(iconResourceId, notificationText, null, 0, 0, 0);
    }

    public ServiceNotification(int iconResourceId, String notificationText,
            String packageName, int remoteViewResourceId, int textResourceId, int progressBarResourceId) {
        super();
        this.iconResourceId = iconResourceId;
        this.notificationText = notificationText;
        this.packageName = packageName;
        this.remoteViewResourceId = remoteViewResourceId;
        this.textResourceId = textResourceId;
        this.progressBarResourceId = progressBarResourceId;
    }

    public static ServiceNotification defaultServiceNotification() {
        return DEFAULT_SERVICE_NOTIFICATION;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRemoteViewResourceId() {
        return remoteViewResourceId;
    }

    public int getTextResourceId() {
        return textResourceId;
    }

    public int getProgressBarResourceId() {
        return progressBarResourceId;
    }
}
