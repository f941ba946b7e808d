/*
 * Logs the current session out with a GET and returns nothing. logout applies the session headers,
 * opens the response and closes it unread, then throws CancellationException if the request was
 * cancelled.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class UserLogout extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return logout(session);
	}
	
	public UserLogout() {
		super(HttpGet.METHOD_NAME);
		// The client type is fixed here, so every logout sends "TELEANDROID" and callers cannot
		// change it.
		super.addParam("clientType", "TELEANDROID");
	}
	
	public Void logout(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/userLogout.action";
		applyHeaderArg(session, "userLogout.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}

}
