/*
 * Lazily created singleton whose Handler is bound to the main Looper, so post runs a Runnable on
 * the main thread from any thread.
 */
package com.cn21.common.log;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    public static MainThreadPoster getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MainThreadPoster INSTANCE = new MainThreadPoster();
    }

    private MainThreadPoster() {
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
