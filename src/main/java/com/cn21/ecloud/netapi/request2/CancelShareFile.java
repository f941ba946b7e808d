/*
 * Posts a request that withdraws a share, identified by share id and/or file id, and returns
 * nothing. send applies the session headers, opens and closes the response unread, then throws
 * CancellationException if the request was cancelled.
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

public final class CancelShareFile extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}

	/**
	 * Both ids are optional. A null id is left out of the request, and a given one is sent as its
	 * decimal string, for example 42L as "42".
	 */
	public CancelShareFile(Long shareId, Long fileId) {
		super(HttpPost.METHOD_NAME);
		if (shareId != null)
			super.addParam("shareId", String.valueOf(shareId));
		if (fileId != null)
			super.addParam("fileId", String.valueOf(fileId));
	}
	
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {

		String url = "https://backend.example/cancelShareFile.action";
		applyHeaderArg(session, "cancelShareFile.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}
}
