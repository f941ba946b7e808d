/*
 * Type 3 step built from a ticket; obtainSession hands cachedToken to loginWithToken, which runs
 * the network portal check and returns null.
 */
package com.cn21.ecloud.login;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.utils.NetworkUtils;

public class TicketLogin extends LoginTask {
    private final String ticket;
    private String cachedToken;

    public TicketLogin(String ticket) {
        super(3);
        this.ticket = ticket;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public Session obtainSession() throws Exception {
        // Overriding without calling super skips LoginTask's cancel check.
        return loginWithToken(cachedToken);
    }

    private Session loginWithToken(String token) throws Exception {
        NetworkUtils.checkNetworkPortal();

        return null;
    }
}
