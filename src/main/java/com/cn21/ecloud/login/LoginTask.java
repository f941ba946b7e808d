/*
 * Shared base for the login steps, holding the type, a log tag, the access token and a cancel
 * flag. Its obtainSession refuses to run after cancel; otherwise it stores assessToken in
 * AccessTokenManager and returns null. Of the four steps, only CachedTokenLogin keeps this
 * version.
 */
package com.cn21.ecloud.login;

import android.util.Log;

import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.netapi.FrontendService;
import com.cn21.ecloud.netapi.Session;

import java.util.concurrent.CancellationException;

abstract class LoginTask implements LoginStep {
    protected final int type;
    protected final String TAG;
    private boolean cancelled;
    private FrontendService request;
    protected String assessToken;

    public LoginTask(int loginType) {
        this.type = loginType;
        // For example, type 3 gives the tag login->3.
        this.TAG = "login->" + type;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (request != null) {
            request.recycle();
        }
    }

    @Override
    public Session obtainSession() throws Exception {
        if (cancelled) {
            throw new CancellationException("Login task has been cancelled.");
        }
        AccessTokenManager.getInstance().setAccessToken(assessToken);
        Log.i("QNMLogin", "==============>>>>>>189的AssessToken：" + (assessToken == null ? "null" : "***"));
        return null;
    }

}
