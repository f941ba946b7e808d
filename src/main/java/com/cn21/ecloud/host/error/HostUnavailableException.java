/*
 * IOException subtype signalling that a remote host cannot currently be reached.
 */
package com.cn21.ecloud.host.error;

import java.io.IOException;

public class HostUnavailableException extends IOException {
    public HostUnavailableException(String message) {
        super(message);
    }

    public HostUnavailableException(){
        super();
    }
}
