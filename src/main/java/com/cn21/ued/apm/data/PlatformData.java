/*
 * Static state for the APM module. The account and screen size are set from outside and read back
 * unchanged. The preferences name and key have getters but no setters, so they keep their initial
 * values.
 */
package com.cn21.ued.apm.data;

/**
 * What the APM module reports about the platform: the account and the screen size, and where the
 * host app keeps its account name.
 */
public class PlatformData {
    private static String account;
    private static double screenSizeInches;
    private static String prefsName = "ued_platform";
    private static String accountKey = "account";

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        PlatformData.account = account;
    }

    /**
     * Stays 0 until setScreenSizeInches is called.
     */
    public static double getScreenSizeInches() {
        return screenSizeInches;
    }

    public static void setScreenSizeInches(double screenSizeInches) {
        PlatformData.screenSizeInches = screenSizeInches;
    }

    public static String getPrefsName() {
        return prefsName;
    }

    public static String getAccountKey() {
        return accountKey;
    }
}
