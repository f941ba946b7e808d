/*
 * Deletes a file by POSTing its ID and a force flag to deleteFile.action. The reply body is
 * discarded, so send(Session) only reports cancellation or exceptions thrown by the underlying
 * send, and otherwise returns null.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * <p>
 * 功能：删除文件请求
 * </p>
 * <p>
 * 接口名称：deleteFile.action
 * </p>
 * <p>
 * 请求类型：POST
 * </p>
 * <p>
 * 示例代码：
 * 
 * <pre>
 * RestfulRequest<Void&gt; request = new DeleteFileRequest(fileId, forcedDelete); 
 * request.send(session);
 * </pre>
 * 
 * @see RestfulRequest<Void>
 */
public final class DeleteFileRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "deleteFile.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<Void> 的构造器
	 * 
	 * @param fileId
	 *            要删除文件的文件ID[long型]
	 * @param forcedDelete
	 *            是否强制删除文件，true传1，false传0[boolean型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public DeleteFileRequest(long fileId, boolean forcedDelete) {
		super("POST");

		setRequestParam("fileId", String.valueOf(fileId));
		// The boolean is encoded as "1" for true and "0" for false, and the parameter is always
		// sent.
		setRequestParam("forcedDelete", forcedDelete ? "1" : "0");
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// The body is closed unread; a null stream is not an error here, unlike in the parsing
		// requests.
		if (null != in) {
			in.close();
		}

		// Checked after the close so the stream is never left open when the request was cancelled.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
