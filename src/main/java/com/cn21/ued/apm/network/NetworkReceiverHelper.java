package com.cn21.ued.apm.network;

import android.content.Context;

import com.cn21.ued.apm.model.NetworkInfo2;
import com.cn21.ued.apm.service.NetworkReceiver;
import com.cn21.ued.apm.util.log.Logger2;

public class NetworkReceiverHelper {

    /**
     * Set by registerReceiver and startReceiver and cleared by stopReceiver, so only the first stop
     * after a start fills the network info.
     */
    private static boolean registered;
    private static NetworkReceiver receiver;

    public static void registerReceiver(Context context) {
        if (!registered) {
            registered = true;
            Logger2.debug("uxSDK", "------> registerReceiver network");
        }
    }

    public static void startReceiver(Context context) {
        if (receiver == null) {
            receiver = NetworkReceiver.getInstance(context);
        }
        NetworkReceiver.collecting = true;
        registered = true;
        receiver.setContext(context);
        receiver.startMonitor();

    }

    /**
     * Needs startReceiver to have run, because receiver is created only there. A second stop
     * without a start between them returns ndi unchanged.
     */
    public static NetworkInfo2 stopReceiver(Context context, NetworkInfo2 ndi) {
        if (registered) {
            registered = false;
            receiver.stopMonitor();
            ndi = receiver.fillNetworkInfo(context, ndi);
            Logger2.debug("uxSDK", "------> unregisterReceiver network");
        }
        return ndi;
    }
}
