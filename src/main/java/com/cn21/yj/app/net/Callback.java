/*
 * Listener a request's caller implements: it gets either a status with a parsed body, or the
 * exception that stopped the request.
 */
package com.cn21.yj.app.net;

/**
 * Result of a NetClient request, delivered on the main thread. status is Status.OK or
 * Status.ERROR (then the body is null); transport failures go to onFailed.
 */
public interface Callback<T> {
    void onResponse(int status, T t);

    void onFailed(Exception e);
}
