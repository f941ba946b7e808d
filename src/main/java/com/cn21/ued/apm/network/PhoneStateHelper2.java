/*
 * Keeps one TelephonyManager and one TelephonyMonitor in static fields. Signal-strength updates
 * are switched on in init and start and off in collect, so each collection covers the time since
 * the last start.
 */
package com.cn21.ued.apm.network;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.model.NetworkInfo2;
import com.cn21.ued.apm.service.TelephonyMonitor;

public class PhoneStateHelper2 {

    /**
     * collect uses both fields and getNetworkType uses phoneListener, so init or start must run
     * first.
     */
    private static TelephonyManager telephonyManager;
    private static TelephonyMonitor phoneListener;
    public static Context mContext;

    public static void init(Context context) {
        mContext = context;
        phoneListener = TelephonyMonitor.getInstance(context);
        telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, TelephonyManager.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Registers for signal-strength updates on every start, since collect stops them. init always
     * registers.
     */
    public static void start(Context context) {
        // Creates the monitor and manager only when init has not run; otherwise the ones from init
        // are reused.
        if (phoneListener == null) {
            phoneListener = TelephonyMonitor.getInstance(context);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        telephonyManager.listen(phoneListener, TelephonyManager.LISTEN_SIGNAL_STRENGTHS);
        mContext = context;
        phoneListener.startMonitor();
    }

    public static NetworkInfo2 collect(Context context, NetworkInfo2 ndi) {
        mContext = context;
        NetworkInfo2 collect = phoneListener.fillNetworkInfo(ndi);
        // Signal-strength callbacks stop here until the next start.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        return collect;
    }

    public static int getNetworkType(Context context) {
        return phoneListener.getNetworkType();
    }

    public static String getOperatorName(Context context) {
        // Returns null before init or start has created the monitor.
        if (phoneListener == null) {
            return null;
        }
        return phoneListener.getOperatorName();
    }
}
