/*
 * Immutable triple of share option, icon and title, set once by the constructor and read through
 * the getters.
 */
package com.cn21.ecloud.bean;

/**
 * One entry of the share menu: how it shares, its icon and its title.
 */
public class ShareItem {
    private final SharedOptions shareType;
    /**
     * An int resource id, stored and returned unchanged.
     */
    private final int iconUrl;
    private final String title;

    public ShareItem(SharedOptions shareType, int iconUrl, String title) {
        this.shareType = shareType;
        this.iconUrl = iconUrl;
        this.title = title;
    }

    public SharedOptions getShareType() {
        return shareType;
    }

    /** The icon's drawable id. */
    public int getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }
}
