/*
 * Asks the server to post a file to a microblog with a message, and returns nothing. The
 * constructor stores fileId and shareFileMsg as POST parameters. send adds the session headers,
 * sends the request, closes any reply unread, and reports a cancelled request as
 * CancellationException.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 微博分享文件接口
 */
public final class MicroblogShareFileRequest extends RestfulRequest<Void> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/microblogShareFile.action";
    private static final String ACTION_NAME = "microblogShareFile.action";
    
    public MicroblogShareFileRequest(long fileId, String shareFileMsg) {
    	super("POST");    	
    	setRequestParam("fileId", String.valueOf(fileId));
    	setRequestParam("shareFileMsg", shareFileMsg);
    }
    
    @Override
    @SneakyThrows
    public Void send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);
    	// The reply body is never read because the result is Void. A null stream is skipped rather
    	// than closed.
    	if (response != null) response.close();
    	// The cancel check comes after the close, so the stream is released even for a cancelled
    	// request.
    	if (mbCancelled) throw new CancellationException();
    	return null;
    }
}
