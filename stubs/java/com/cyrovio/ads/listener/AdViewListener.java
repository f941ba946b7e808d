// Stand-in for the ad SDK (com.cyrovio.ads), written from the app's calls: the callbacks an ad view reports to.
package com.cyrovio.ads.listener;

public abstract class AdViewListener {
    /** An ad arrived; type is its material kind. */
    public void onReceiveAd(String type) {
    }

    /** No ad could be had. */
    public void onReceiveFailed(int code) {
    }

    /** The ad was clicked: action type and its parameter (e.g. a web address). */
    public void onClickAd(int type, String value) {
    }

    public void onClickAd() {
    }

    /** The user closed the ad. */
    public void onCloseAd() {
    }

    /** The ad is on screen. */
    public void onDisplayAd() {
    }
}
