/*
 * Plain mutable statics with no logic, so every part of the server sees the same values. httpPort,
 * udpPort, broadcastAddress and deviceType start with defaults. localIp, port, secret, deviceName
 * and bindInfo stay null or 0 until something assigns them.
 */
package com.cn21.sharefileserver.util;

/**
 * Settings and run-time state of the LAN file share server.
 */
public class Config {
    /** The address this device is reached at (set when the server starts). */
    public static String localIp;
    /** The first HTTP port tried; the server takes the first free one of the next 1000. */
    public static int httpPort = 18080;
    /** The HTTP port the server is bound to. */
    public static int port;
    /** The first UDP discovery port tried; the server listens on the first free one of the next 5. */
    public static int udpPort = 18180;
    /** Where the server announces itself when it starts: a LAN's broadcast address (e.g.
     * 255.255.255.255) on a device, loopback here. */
    public static String broadcastAddress = "127.0.0.1";
    /** The secret handed out in discovery replies; signatures and the advertised port use it. */
    public static String secret;
    /** The kind of device announced in discovery replies. */
    public static String deviceType = "android";
    /** The name of this device, as renamed by command 30. */
    public static String deviceName;
    /** When on, only paired clients may send commands other than pairing (31) and the user check (32). */
    public static boolean clientVerifyEnabled = false;
    /** The cloud binding that upload task commands check their token against. */
    public static BindInfo bindInfo;

    /**
     * Holds only the access token; a null Config.bindInfo is logged as having no binding.
     */
    public static class BindInfo {
        public String accessToken;
    }
}
