/*
 * Moves a file with a POST that carries fileId and, when given, destParentFolderId. executeRequest
 * delegates to moveFile, which adds the session headers, opens the response and closes it unread.
 * Success therefore means only that opening the stream raised no exception.
 */
package com.cn21.ecloud.netapi.request.api;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class MoveFileRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return moveFile(session);
	}
	
	public MoveFileRequest(long fileId, Long destParentFolderId) {
		super("POST");
		this.addParam("fileId", String.valueOf(fileId));
		// A null destination leaves the parameter out of the request.
		if (destParentFolderId != null)
			this.addParam("destParentFolderId", String.valueOf(destParentFolderId));
	}
	
	public Void moveFile(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "moveFile.action");
		
		InputStream in = openResponseStream("http://gateway.example/moveFile.action");
		if (in != null) {
			in.close();
		}
		// The cancel is checked after the request has completed, so the move may already have
		// taken effect on the server.
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
