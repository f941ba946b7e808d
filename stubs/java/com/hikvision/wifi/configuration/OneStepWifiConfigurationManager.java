package com.hikvision.wifi.configuration;

import android.content.Context;

/**
 * Stand-in for the one-step Wi-Fi pairing SDK, which broadcasts the network's name and password
 * on the LAN to a camera in pairing mode. No camera listens here: it only records what it was
 * asked to send ({@link #lastSsid}) and whether it is sending.
 */
public class OneStepWifiConfigurationManager {
    public static volatile String lastSsid;
    public static volatile boolean sending;

    public OneStepWifiConfigurationManager(Context context, String broadcastAddress) {
    }

    public int startConfig(String ssid, String password) {
        lastSsid = ssid;
        sending = true;
        return 0;
    }

    public int stopConfig() {
        sending = false;
        return 0;
    }
}
