/*
 * Posts a request that copies a file shared with the user into one of the user's folders, and
 * returns nothing. send applies the session headers, opens the response and closes it unread, then
 * throws CancellationException if cancelled.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public class CopyShareFile extends ApiRequest<Void> {
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}

	/**
	 * beSharedFileId is primitive and always sent. parentFolderId is left out when null, otherwise
	 * it is sent as a decimal string.
	 */
	public CopyShareFile(long beSharedFileId, Long parentFolderId) {
		super(HttpPost.METHOD_NAME);
		super.addParam("beSharedFileId", String.valueOf(beSharedFileId));
		if (parentFolderId != null)
			super.addParam("parentFolderId", String.valueOf(parentFolderId));
	}

	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/copyShareFile.action";
		applyHeaderArg(session, "copyShareFile.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}
}
