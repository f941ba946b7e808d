/*
 * Holds login credentials (account, session key, secret, keepAlive) plus a settable access token
 * and availability flags. The class is Serializable, but the closed and unavailable flags are
 * transient. So a deserialized Session always starts available, whatever state was written.
 */
package com.cn21.ecloud.netapi;

import java.io.Serializable;

public final class Session implements Serializable {
    private String account;
    /**
     * Transient like unavailable: after deserialization both are false and isAvailable returns
     * true.
     */
    private transient boolean closed;
    private String eAccessToken;
    private int keepAlive;
    private String sessionKey;
    private String sessionSecret;
    private transient boolean unavailable;

    public Session(String account, String sessionKey, String sessionSecret, int keepAlive) {
        this.account = account;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        this.keepAlive = keepAlive;
    }

    public final String getAccount() {
        return this.account;
    }

    public final String getSessionKey() {
        return this.sessionKey;
    }

    public final String getSessionSecret() {
        return this.sessionSecret;
    }

    public final int getKeepAlive() {
        return this.keepAlive;
    }

    public final boolean isAvailable() {
        // Returns false if either flag is set. For example, after markUnavailable() it returns
        // false even though closed is still false.
        return (this.closed || this.unavailable) ? false : true;
    }

    public final void markUnavailable() {
        // One-way: no method in this class clears the flag again.
        this.unavailable = true;
    }

    public String geteAccessToken() {
        return this.eAccessToken;
    }

    public void seteAccessToken(String eAccessToken) {
        this.eAccessToken = eAccessToken;
    }

    public Session copy() {
        // The copy carries account, key, secret, keepAlive and token but not the transient flags.
        // So a copy of an unavailable session reports itself as available.
        Session ret = new Session(getAccount(), getSessionKey(), getSessionSecret(), getKeepAlive());
        ret.seteAccessToken(this.eAccessToken);
        return ret;
    }

    @Override
    public String toString() {
        // Prints account, session key, secret and keepAlive, but not the access token or the
        // availability flags.
        return "mAccount :" + this.account + "\nmSessionKey: " + this.sessionKey + "\nmSessionSecret: " + this.sessionSecret + "\nmKeepAlive: " + this.keepAlive;
    }
}
