package com.company.SmartConfig;

/**
 * Stand-in for a camera maker's pairing library that broadcasts the network's name and password
 * on the LAN. No camera listens here: the call only records the last network it was given.
 */
public class ISmartConfig {
    public static volatile String lastSsid;

    public static int ConfigIPCWifi(String deviceCode, String ssid, String password, int type) {
        lastSsid = ssid;
        return 0;
    }
}
