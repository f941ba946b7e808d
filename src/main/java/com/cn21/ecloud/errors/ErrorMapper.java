/*
 * Maps network and HTTP client exceptions to fixed negative error codes by checking their runtime
 * type in order; the first matching branch wins.
 */
package com.cn21.ecloud.errors;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class ErrorMapper {

    /**
     * Subclasses match their parent's branch, so any SSLException subtype yields -1200. An
     * unmatched type yields -1, and so does null, because instanceof is false for null.
     */
    public static int toErrorCode(Exception ex) {
        if (ex instanceof UnknownHostException) {
            return -1006;
        } else if (ex instanceof SocketTimeoutException
                || ex instanceof ConnectTimeoutException) {
            return -1001;
        } else if (ex instanceof ConnectException) {
            return -1004;
        } else if (ex instanceof MalformedURLException) {
            return -1000;
        } else if (ex instanceof SSLException) {
            return -1200;
        } else if (ex instanceof ClientProtocolException) {
            return -1011;
        } else
            return -1;
    }
}
