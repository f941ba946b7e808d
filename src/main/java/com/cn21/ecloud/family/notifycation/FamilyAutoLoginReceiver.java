/*
 * Same pattern as the plain auto-login receiver, but for the family session: the family auto-login
 * broadcast starts a LoginPresenter login guarded by loginInProgress. Every failure clears the
 * flag and posts a "true" event tagged "family_auto_login_failure", while success only clears the
 * flag and ignores the returned SessionInfo.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.support.LoginPresenter;
import com.cn21.sdk.family.netapi.SessionInfo;

import org.simple.eventbus.EventBus;

/**
 * 处理自动登录
 */
public class FamilyAutoLoginReceiver extends BroadcastReceiver {
    private boolean loginInProgress = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.cn21.family.ACTION_AUTO_LOGIN".equals(intent.getAction())) {
            doFamilyAutoLogin();
        }
    }

    private void doFamilyAutoLogin() {
        // A broadcast that arrives while a login is running is dropped, not queued.
        if (!loginInProgress) {
            loginInProgress = true;
            Logger2.verbose("FamilyAutoLoginReceiver","doFamilyLogin()");
            LoginPresenter loginPresenter=new LoginPresenter(new FamilyAutoLoginCallback());
            loginPresenter.login();
        }
    }

    private void sendFamilyLoginFailure() {
        EventBus.getDefault().post(true, "family_auto_login_failure");
    }

    class FamilyAutoLoginCallback implements LoginPresenter.LoginCallback {

        @Override
        public void onLoginSuccess(SessionInfo sessionInfo) {
            loginInProgress = false;
        }

        @Override
        public void onLoginFailed(Exception e) {
            loginInProgress = false;
            // Unlike AutoLoginReceiver, every failure is posted, whatever the exception.
            sendFamilyLoginFailure();
        }
    }
}
