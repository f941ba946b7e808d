/*
 * Type 2 step that keeps the entered username and password; prepare always passes, and
 * obtainSession runs the network portal check, gets the CtAuth instance and returns null.
 */
package com.cn21.ecloud.login;

import cn.com.chinatelecom.account.lib.auth.CtAuth;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.utils.NetworkUtils;

public class PasswordLogin extends LoginTask {
    private final String username;
    private final String password;

    public PasswordLogin(String username, String password) {
        super(2);
        this.username = username;
        this.password = password;
    }

    @Override
    public boolean prepare() throws Exception {
        return true;
    }

    @Override
    public Session obtainSession() throws Exception {
        // Any exception from the check reaches LoginManager's onError.
        NetworkUtils.checkNetworkPortal();

        CtAuth.getInstance();
        return null;
    }
}
