package com.hikvision.wifi.configuration;

import android.content.Context;

/**
 * Stand-in for the one-step Wi-Fi pairing SDK's helper: the broadcast address of the current
 * network (the limited broadcast address here).
 */
public class BaseUtil {
    public static String getMaskIpAddress(Context context) {
        return "255.255.255.255";
    }
}
