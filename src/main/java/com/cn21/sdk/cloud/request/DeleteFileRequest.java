/*
 * Deletes one file with a signed POST. The constructor sets fileId and sends forcedDelete as 1 or
 * 0. sendDeleteFile signs, executes, closes any response without reading it and returns null.
 * Errors reported in the body therefore do not raise here; only exceptions from signing or execute
 * and a cancellation do.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class DeleteFileRequest extends BaseRequest<Void> {

	/**
	 * @param fileId
	 *            the file id which will be deleted.
	 * @param forcedDelete
	 *            the delete operation is forced if <code>forcedDelete</code>
	 *            equal to true. It means that the file will not be moved to
	 *            recycle bin, but be deleted completely.
	 */
	public DeleteFileRequest(long fileId, boolean forcedDelete) {
		super("POST");
		addParam("fileId", String.valueOf(fileId));
		addParam("forcedDelete", forcedDelete ? "1" : "0");
	}

	/**
	 * Send deleteFile request to server.
	 * 
	 * @return null
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public Void sendDeleteFile(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		signRequest(session, "deleteFile.action");
		String url = "http://api.cloud.example/deleteFile.action";
		// The response is handled only as a Closeable, since its content is never read.
		Closeable response = execute(url);
		if (response != null) {
			response.close();
		}
		// The cancel check comes after the close, so the stream is released even when
		// CancellationException is thrown.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

	@Override
	public Void run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendDeleteFile(session);
	}

}
