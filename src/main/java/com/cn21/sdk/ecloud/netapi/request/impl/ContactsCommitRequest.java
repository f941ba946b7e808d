/*
 * Commits a contacts file that is already on the server by POSTing commitMode and fileId with
 * session headers signed for the action name. It returns null on success. Cancellation and an
 * empty body raise exceptions, and the body itself is never read.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

/** 
 * 提交通讯录
 */
public class ContactsCommitRequest extends RestfulRequest<Void>{
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/contactsCommit.action";
	private static final String ACTION_NAME = "contactsCommit.action"; 

	/**
	 * @param commitMode : 提交选项
	 * @param fileId : 通讯录文件ID
	 */
	public ContactsCommitRequest(String commitMode, long fileId) {
		super("POST");
		// commitMode is sent exactly as given, with no check of its value.
		setRequestParam("commitMode", commitMode);
		setRequestParam("fileId", String.valueOf(fileId));
	}

	@Override
	public Void send(Session session) {
		try {
			addSessionHeaders(session, ACTION_NAME);

	        // Cancellation is checked before the body; any non-null stream counts as success
	        // without parsing.
	        InputStream in = send(REQUEST_URI);
	        if(mbCancelled) throw new CancellationException();
	        if(null == in) throw new ECloudResponseException("No response content!");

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
