/*
 * Posts a mobile number to start a user verification and returns nothing. send applies the session
 * headers, opens the response and closes it without reading it, then throws CancellationException
 * if the request was cancelled in the meantime.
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

public class UserVerifyApply extends ApiRequest<Void> {
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}
	
	public UserVerifyApply(String mobile) {
		super(HttpPost.METHOD_NAME);
		// The mobile number is the only parameter and is sent as given.
		super.addParam("mobile", mobile);
	}
	
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/userVerifyApply.action";
		applyHeaderArg(session, "userVerifyApply.action");
		
		InputStream is = openResponseStream(url);
		// The reply is discarded, so success here means only that openResponseStream raised no
		// exception.
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}

}
