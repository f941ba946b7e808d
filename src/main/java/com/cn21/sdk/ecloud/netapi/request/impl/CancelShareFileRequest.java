/*
 * Cancels sharing of one file by POSTing its fileId with session headers signed for the action
 * name. The reply body is closed unread and the method returns null. A missing body is not an
 * error here, and cancellation is checked only after the stream is closed.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

/** 取消文件分享
 */
public final class CancelShareFileRequest extends RestfulRequest<Void> {

	private static final String REQUEST_URI = "http://api.cloud.189.cn/cancelShareFile.action";
	private static final String ACTION_NAME = "cancelShareFile.action";
	
	/**
	 * @param fileId  取消分享的文件ID
	 */
	public CancelShareFileRequest(long fileId){
		super("POST");
		setRequestParam("fileId", String.valueOf(fileId));
	}

	@Override
	public Void send(Session session){
		try {
			// Session headers must be added before send so the request goes out signed for
			// cancelShareFile.action.
			addSessionHeaders(session, ACTION_NAME);
			InputStream in = send(REQUEST_URI);
			if(null != in)
				in.close();
			if(mbCancelled) 
				throw new CancellationException();
			return null;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
