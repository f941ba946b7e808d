/*
 * Looks up the active network through ConnectivityManager and returns null instead of throwing.
 */
package com.cn21.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** The active network, or null when there is none or it cannot be read. */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // Without ACCESS_NETWORK_STATE, getActiveNetworkInfo throws SecurityException, which
            // the catch below turns into null.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            PushLogger.logException("NetworkUtils", "getActiveNetworkInfo", e);
            return null;
        }
    }
}
