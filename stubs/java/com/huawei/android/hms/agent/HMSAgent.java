// Stand-in for the Huawei HMS agent (not served). It answers every call with a failure code,
// as on a device without HMS, so the app keeps to its own MQTT push channel.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** The code every call reports: no HMS on this device. */
    public static final int NO_HMS = -1000;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(NO_HMS);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }

        public static void getPushState(GetPushStateHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }
    }
}
