/*
 * Deletes one file in a family space with a GET carrying familyId, fileId and a forcedDelete flag,
 * signed with session headers. The reply body is closed without being read, so no server error
 * code is checked. The call returns null unless it was cancelled.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 删除文件请求
 */
public final class DeleteFileRequest extends RestfulRequest<Void> {

	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/deleteFile.action";
	private static final String ACTION_NAME = "family/file/deleteFile.action";

	public DeleteFileRequest(long familyId, long fileId, boolean isDeleteForced) {
		super("GET");
		setRequestParam("familyId", String.valueOf(familyId));
		setRequestParam("fileId", String.valueOf(fileId));
		// The flag is sent as text: true becomes "1" and false becomes "0".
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
		 // Checked after the close, so the stream is released even when the call then throws for
		 // cancellation.
		 if(mbCancelled) {
		       throw new CancellationException();
		 }
		 return null;
	}

}
