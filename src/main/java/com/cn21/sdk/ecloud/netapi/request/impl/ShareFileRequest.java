/*
 * Shares a file with a mobile number and an email address through a POST, and returns nothing.
 * send adds the session headers, sends, closes any reply unread, and throws CancellationException
 * when the request was cancelled.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 分享文件接口
 */
public final class ShareFileRequest extends RestfulRequest<Void> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/shareFile.action";
    private static final String ACTION_NAME = "shareFile.action";
    
    public ShareFileRequest(long fileId, String shareMobile, String shareEmail) {
    	super("POST");
    	setRequestParam("fileId", String.valueOf(fileId));
    	// Both contacts are set unconditionally, whether or not they are null or empty.
    	setRequestParam("shareMobile", shareMobile);
    	setRequestParam("shareEmail", shareEmail);
    }
    
    @Override
    @SneakyThrows
    public Void send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	// No reply content is parsed, so a normal return only means no exception was thrown while
    	// sending.
    	InputStream response = send(REQUEST_URI);
    	if (response != null) response.close();
    	if (mbCancelled) throw new CancellationException();
    	return null;
    }
}
