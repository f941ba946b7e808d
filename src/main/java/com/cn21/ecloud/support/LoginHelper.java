/*
 * Logs in with the cached token through LoginManager and maps its success or error to the
 * LoginResultListener's onLoginSuccess or onLoginFailure, dropping the error detail.
 */
package com.cn21.ecloud.support;

import android.content.Context;

import com.cn21.ecloud.login.LoginCallback;
import com.cn21.ecloud.login.LoginManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoginHelper {

    private Context mContext;

    private static final Executor executor = Executors.newFixedThreadPool(1);

    /**
     * The listener must be non-null, because both callbacks call it directly.
     */
    LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            listener.onLoginSuccess();
        }

        @Override
        public void onError(Throwable t) {
            listener.onLoginFailure();
        }
    };

    public LoginHelper(Context context, LoginResultListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void login(){
        // Each call builds a new LoginManager that shares this one callback.
        LoginManager loginManager = new LoginManager(loginCallback);
        loginManager.loginWithCachedToken();
    }

    private LoginResultListener listener;

    public interface LoginResultListener {
        void onLoginSuccess();
        void onLoginFailure();
    }
}
