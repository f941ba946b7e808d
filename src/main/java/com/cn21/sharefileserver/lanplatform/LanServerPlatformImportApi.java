/*
 * Abstract and Serializable, so a host subclass can travel in an Intent extra. Every method is
 * abstract with no default here, so a subclass has to answer each query.
 */
package com.cn21.sharefileserver.lanplatform;

import java.io.Serializable;

/**
 * What the hosting app tells the LAN share server: its account, family and share settings. The app
 * passes an instance to DaemonService as the "platform" extra.
 */
public abstract class LanServerPlatformImportApi implements Serializable {

    public abstract String getCloudId();

    public abstract boolean isEnableHomeShare();

    public abstract boolean isEnableHomeVideoShare();

    public abstract boolean isEnableHomeAlbumShare();

    public abstract boolean isFamilyMember(String userId);

    /** The app's download folder for a media category tag (e.g. "_CT_Logic_picture_"), or null. */
    public abstract String getCloudDownLoadPath(String tag);

    public abstract boolean isDaemonServiceRunning(String serviceName);
}
