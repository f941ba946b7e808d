/*
 * Holds the last request URL with the host and port parsed from it; every field is read under the
 * same lock that setUrl writes them with.
 */
package com.cn21.ecloud.netapi.client;

import java.net.URI;

/**
 * The address a request last went to. Transfers read its host and port to wait for that host
 * after a network error.
 */
public class HttpContext {
    private String url;
    private String host;
    private int port = -1;

    public synchronized void setUrl(String url) {
        this.url = url;
        // Host and port are reset first, so a null or unparsable URL leaves host null and port -1.
        this.host = null;
        this.port = -1;
        if (url == null) {
            return;
        }
        try {
            URI uri = URI.create(url);
            host = uri.getHost();
            port = uri.getPort();
            if (port < 0) {
                port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            }
        } catch (IllegalArgumentException e) {
            host = null;
        }
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized int getPort() {
        return port;
    }
}
