/*
 * Type 1 step that only checks that a stored access token exists; the inherited obtainSession then
 * writes it back and returns null.
 */
package com.cn21.ecloud.login;

import android.text.TextUtils;

import com.cn21.ecloud.family.service.AccessTokenManager;

public class CachedTokenLogin extends LoginTask {
    public CachedTokenLogin() {
        super(1);
    }

    @Override
    public boolean prepare() throws Exception {
        //获取189的token
        assessToken = AccessTokenManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(assessToken)) {
            return true;
        } else {
            // Throwing here makes LoginManager report onError.
            throw new TokenEmptyException();
        }
    }

    public static class TokenEmptyException extends Exception {
    }
}
