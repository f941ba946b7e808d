/*
 * Permanently deletes one file from the recycle bin by POSTing its fileId to
 * deleteFileFromRecycleBin.action. The response body is never parsed, and a successful send
 * returns null as Void.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class DeleteFileFromRecycleBinRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "deleteFileFromRecycleBin.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<Void> 的构造器
	 * 
	 * @param fileId
	 * 			   文件ID[long型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public DeleteFileFromRecycleBinRequest(long fileId) {
		super("POST");
		setRequestParam("fileId", String.valueOf(fileId));
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// The body is closed unread to release the connection; a null stream is simply skipped.
		if (null != in) {
			in.close();
		}
		
		// Cancellation is checked only after closing, so the stream is released even on the
		// cancellation path.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
