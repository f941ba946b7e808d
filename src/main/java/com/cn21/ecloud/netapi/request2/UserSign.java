/*
 * Performs the user's sign-in check via a GET and returns the parsed UserSignResult. sign applies
 * the session headers and opens the response. It throws on cancellation or on an empty body,
 * parses the XML with UserSignResultHandler, and turns a failed status into
 * ECloudResponseException with the server's code and message.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.UserSignResultHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.UserSignResult;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class UserSign extends ApiRequest<UserSignResult> {

	@Override
	public UserSignResult executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return sign(session);
	}
	
	public UserSign() {
		// The request has no parameters, so what it acts on comes only from the headers applied in
		// sign.
		super(HttpGet.METHOD_NAME);
	}
	
	public UserSignResult sign(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException,
	IllegalArgumentException {
String url = "https://backend.example/mkt/userSign.action";
// The header argument is the action path under mkt/, matching the tail of the URL.
applyHeaderArg(session, "mkt/userSign.action");

InputStream is = openResponseStream(url);
if(mbCancelled) {
  throw new CancellationException();
}
if(null == is) {
  throw new ECloudResponseException("No response content!");
}

UserSignResultHandler csh = new UserSignResultHandler();
ResponseParser2.parseXml(csh, is);
is.close();

// userSignResult is only returned after the status parsed from the same reply reports success.
if (!csh.succeeded()) {
  throw new ECloudResponseException(csh.status.code, csh.status.message);
}
return csh.userSignResult;
}
}
