/*
 * Posts a delete for a single fileId through deleteFile.action. executeRequest forwards to
 * deleteFile, which applies the session headers, opens and immediately closes the response, then
 * reports cancellation.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class DeleteFileRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session) throws ECloudResponseException,
	ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return deleteFile(session);
	}

	public DeleteFileRequest(long fileId) {
		super("POST");
		addParam("fileId", String.valueOf(fileId));
	}

	/**
	 * Returns null. The stream from openResponseStream is closed without being parsed, so only
	 * exceptions from that call report a failure.
	 */
	public Void deleteFile(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
	CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "deleteFile.action");
		InputStream in = openResponseStream("https://api.cloud.example/deleteFile.action");
		// A null stream is accepted here, unlike in the parsing requests, because nothing is read
		// from the reply; closing first means a cancelled call still releases the stream.
		if (in != null) in.close();
		if(mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
