/*
 * Deletes one folder in a family space with a GET carrying familyId, folderId and a forcedDelete
 * flag, signed with session headers. The reply body is closed unread and no server error code is
 * examined. The result is null unless cancellation throws.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 删除文件夹请求
 */
public final class DeleteFolderRequest extends RestfulRequest<Void> {

	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/deleteFolder.action";
	private static final String ACTION_NAME = "family/file/deleteFolder.action";


	public DeleteFolderRequest(long familyId, long folderId, boolean isDeleteForced) {
		super("GET");
		setRequestParam("familyId", String.valueOf(familyId));
		setRequestParam("folderId", String.valueOf(folderId));
		// true is sent as "1" and false as "0".
		setRequestParam("forcedDelete", isDeleteForced ? "1" : "0");
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		 InputStream is = send(REQUEST_URI);
		 if(null != is) {
		    is.close();
		 }
		 // Cancellation is checked only after the stream is closed, so the response is released in
		 // both outcomes.
		 if(mbCancelled) {
		    throw new CancellationException();
		 }
		 return null;
	}

}
