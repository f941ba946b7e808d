/*
 * Latches a volatile flag once the sign-in SDK singleton is obtained, so isStarted() can be polled
 * from any thread.
 */
package com.cn21.ecloud.logic;

import cn.com.chinatelecom.account.lib.auth.CtAuth;

/**
 * Runs once the account sign-in SDK has been initialised (ApplicationEx): makes sure its instance
 * exists before the first screen asks for it. Nothing else is prepared ahead here.
 */
public final class CtAuthStarter {
    private static volatile boolean started;

    private CtAuthStarter() {
    }

    public static void start() {
        if (started) {
            return;
        }
        // A null instance leaves started false, so the next start() asks again.
        started = CtAuth.getInstance() != null;
    }

    public static boolean isStarted() {
        return started;
    }
}
