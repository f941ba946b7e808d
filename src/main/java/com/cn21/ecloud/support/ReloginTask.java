/*
 * Each start() builds a new SessionLoader and calls login() on it, mapping its error callback to
 * onFailure and its success callback to onSuccess. The error itself is not passed on.
 */
package com.cn21.ecloud.support;

import android.content.Context;

/**
 * Signs in again with the cached token (after the network came back), through SessionLoader, and
 * tells the listener how it went.
 */
public class ReloginTask {
    public interface ReloginListener {
        void onSuccess();

        void onFailure();
    }

    private final ReloginListener listener;

    public ReloginTask(Context context, ReloginListener listener) {
        this.listener = listener;
    }

    public void start() {
        new SessionLoader(new SessionLoader.LoginCallback() {
            @Override
            public void onError(Throwable error) {
                // A null listener is allowed, and the outcome is then dropped.
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onLoginSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }).login();
    }
}
