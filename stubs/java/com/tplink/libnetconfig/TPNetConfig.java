package com.tplink.libnetconfig;

/**
 * Stand-in for a camera maker's pairing library, whose broadcast() sends one round of the
 * network's name and password on the LAN. No camera listens here: broadcast() returns -1 (done)
 * at once, which ends the caller's sending loop.
 */
public class TPNetConfig {
    private final String ssid;

    public TPNetConfig(String ssid, String password, String deviceCode) {
        this.ssid = ssid;
    }

    public int broadcast() {
        return -1;
    }
}
