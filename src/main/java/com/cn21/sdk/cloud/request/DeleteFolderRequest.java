/*
 * Deletes one folder with a signed POST. The constructor sets folderId and sends forcedDelete as 1
 * or 0. sendDeleteFolder signs, executes, closes any response unread and returns null. A failure
 * in the body is not turned into an exception; only exceptions from signing or execute and a
 * cancellation reach the caller.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class DeleteFolderRequest extends BaseRequest<Void> {

	/**
	 * @param folderId
	 *            the folder id which will be deleted.
	 * @param forcedDelete
	 *            the delete operation is forced if <code>forcedDelete</code>
	 *            equal to true. It means that the directory will not be moved
	 *            to recycle bin, but be deleted completely.
	 */
	public DeleteFolderRequest(long folderId, boolean forcedDelete) {
		super("POST");
		addParam("folderId", String.valueOf(folderId));
		addParam("forcedDelete", forcedDelete ? "1" : "0");
	}

	/**
	 * Send deleteFolder request to server.
	 * 
	 * @return null
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public Void sendDeleteFolder(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		signRequest(session, "deleteFolder.action");
		String url = "http://api.cloud.example/deleteFolder.action";
		// A null stream is accepted here, unlike the fetch requests, since nothing is read from
		// it.
		InputStream inStream = execute(url);
		if (inStream != null) {
			// Do not check the response
			inStream.close();
		}
		// The check comes after the close, so a cancelled request still releases its stream first.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

	@Override
	public Void run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendDeleteFolder(session);
	}

}
