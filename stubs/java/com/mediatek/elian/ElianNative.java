package com.mediatek.elian;

/**
 * Stand-in for the chip vendor's smart-connection pairing library (a native library). It is not
 * present here, so LoadLib() reports false and the caller skips this method.
 */
public class ElianNative {
    public static boolean LoadLib() {
        return false;
    }

    public int InitSmartConnection(String target, int authMode, int encrypType) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        return 0;
    }

    public int StopSmartConnection() {
        return 0;
    }
}
