/*
 * Unbinds a microblog account identified by microblogCode through a POST, and returns nothing.
 * send adds the session headers, sends, closes any reply without reading it, and then throws
 * CancellationException if the request was cancelled.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 解除绑定微博账号接口
 * 
 */
public final class UnbindMicroblogRequest extends RestfulRequest<Void> {

    private static final String REQUEST_URI = "http://api.cloud.189.cn/unbindMicroblog.action";
    private static final String ACTION_NAME = "unbindMicroblog.action";

    public UnbindMicroblogRequest(String microblogCode) {
        super("POST");
        setRequestParam("microblogCode", microblogCode);
    }

    @Override
    @SneakyThrows
    public Void send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        // The body is only closed, never parsed. A null stream is tolerated.
        InputStream response = send(REQUEST_URI);
        if (response != null) {
            response.close();
        }
        // The check follows the close, so the stream is released first.
        if (mbCancelled) {
            throw new CancellationException();
        }
        return null;
    }
}
