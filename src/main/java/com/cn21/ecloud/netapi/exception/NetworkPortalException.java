/*
 * Carries a fixed message and no cause; code catching IOException receives it along with other
 * connection failures.
 */
package com.cn21.ecloud.netapi.exception;

/**
 * The network in use sits behind a login page (captive portal): the network check did not get its
 * empty answer, so requests cannot reach the cloud until the user signs in to that network. It is
 * an IOException, as the requests report every failure to reach the server.
 */
public class NetworkPortalException extends java.io.IOException {
    private static final long serialVersionUID = 1L;

    public NetworkPortalException() {
        super("network needs a portal login");
    }
}
