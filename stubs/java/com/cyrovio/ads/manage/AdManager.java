// Stand-in for the ad SDK (com.cyrovio.ads), written from the app's calls: keeps the settings the app gives it.
// It asks no ad server (the ad views stand in for the ads themselves).
package com.cyrovio.ads.manage;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private Context context;
    private String appId;
    private String appSecret;
    private boolean eventHandledByAccessParty;
    private boolean phoneMode;
    private boolean locationMode;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public boolean isInitialized() {
        return context != null;
    }

    /** Clicks are passed to the app (AdViewListener.onClickAd) instead of being opened by the SDK. */
    public void setAdEventHandledByAccessParty(boolean handled) {
        this.eventHandledByAccessParty = handled;
    }

    public boolean isAdEventHandledByAccessParty() {
        return eventHandledByAccessParty;
    }

    public void enablePhoneMode(Context context) {
        this.phoneMode = true;
    }

    public void setLocationMode(Context context, boolean enabled) {
        this.locationMode = enabled;
    }
}
