package com.realtek.simpleconfiglib;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the chip vendor's SimpleConfig pairing library (LAN broadcasts of the network's
 * name and password to a camera in pairing mode). No camera listens here: it records the
 * settings it was given and does nothing else.
 */
public class SCLibrary {
    public static int TotalConfigTimeMs;
    public static int OldModeConfigTimeMs;
    public static int ProfileSendRounds;
    public static int ProfileSendTimeIntervalMs;
    public static int PacketSendTimeIntervalMs;
    public static int EachPacketSendCounts;

    public Handler TreadMsgHandler;

    private String pin;
    private String ssid;
    private String password;
    private boolean running;

    public void rtk_sc_init() {
    }

    public void WifiInit(Context context) {
    }

    public void rtk_sc_set_packet_type(boolean isBroadcast) {
    }

    public void rtk_sc_reset() {
        pin = ssid = password = null;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_start(String customInfo, String extra) {
        running = true;
    }

    public void rtk_sc_stop() {
        running = false;
    }

    public void rtk_sc_exit() {
        running = false;
    }
}
