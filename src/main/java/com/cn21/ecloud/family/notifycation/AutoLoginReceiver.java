/*
 * Listens for the auto-login broadcast and starts a SessionLoader login, with loginInProgress
 * blocking overlapping attempts on the same receiver instance. The callback clears the flag on
 * either outcome and, for selected failures only, posts a "true" event tagged "auto_login_failure"
 * on the default EventBus.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.SessionLoader;
import com.cn21.ecloud.login.CachedTokenLogin;

import org.simple.eventbus.EventBus;

/**
 * 处理自动登录
 */
public class AutoLoginReceiver extends BroadcastReceiver {
    /**
     * Only the callback clears this flag; if it never runs, later broadcasts to this instance are
     * ignored.
     */
    private boolean loginInProgress = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.cn21.ecloud.ACTION_AUTO_LOGIN".equals(intent.getAction())) {
            // Broadcasts with any other action are ignored.
            doAutoLogin();
        }
    }

    private void doAutoLogin() {
        if (!loginInProgress) {
            loginInProgress = true;
            SessionLoader loader = new SessionLoader(new AutoLoginCallback());
            loader.login();
        }
    }

    private void sendLoginFailure() {
        EventBus.getDefault().post(true, "auto_login_failure");
    }

    class AutoLoginCallback implements SessionLoader.LoginCallback {
        @Override
        public void onLoginSuccess() {
            loginInProgress = false;
        }

        @Override
        public void onError(Throwable e) {
            loginInProgress = false;
            // Only a response error with reason 76 or an empty cached token posts the failure
            // event; any other error just clears the flag.
            if (e instanceof ECloudResponseException) {
                int reason = ((ECloudResponseException) e).getReason();
                if (reason == 76) {
                    sendLoginFailure();
                }
            } else if (e instanceof CachedTokenLogin.TokenEmptyException) {
                sendLoginFailure();
            }
        }
    }
}
