package com.jco.matchcode;

/**
 * Stand-in for a camera maker's "match code" pairing library (sound/LAN signals carrying the
 * network's name and password). No camera listens here: it only records whether it is sending.
 */
public class MatchCodeUtil {
    private volatile boolean sending;

    public void startMatchCode(String ssid, String password, String deviceCode) {
        sending = true;
    }

    public void stopMatchCode() {
        sending = false;
    }
}
