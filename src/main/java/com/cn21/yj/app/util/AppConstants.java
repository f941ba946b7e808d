/*
 * Process-wide mutable settings read directly by request code: the server root, the signed-in
 * account's identifiers, and fixed help and agreement page addresses.
 */
package com.cn21.yj.app.util;

/**
 * Settings of the yj module. init and setUser of YjApplication fill the account fields; every
 * request URL is built from baseUrl (see YjApplication.useTestEnv).
 */
public class AppConstants {
    /**
     * Not final, so the root can be switched at runtime; strings already built from it keep the
     * old value.
     */
    public static String baseUrl = "https://service.example/app";

    public static String accountName;
    public static String sessionId;
    public static String authToken;
    public static String deviceKey;

    public static final String DEVICE_HELP_URL = "https://service.example/page/help/device.html";
    public static final String CLOUD_HELP_URL = "https://service.example/page/help/cloud.html";
    public static final String AGREEMENT_URL = "https://service.example/page/agreement.html";
}
