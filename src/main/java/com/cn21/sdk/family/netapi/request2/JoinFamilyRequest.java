/*
 * Asks the service to add the current user to a family and returns nothing on success. joinFamily
 * applies the API path for the session, sends a GET with the family id, and reads only the status
 * from any reply body through the base XML handler. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class JoinFamilyRequest extends BaseRequest<Void> {
	
	public JoinFamilyRequest(long familyId) {
		super("GET");
		// The id is a primitive long, so it is always sent; for example 7 becomes familyId=7.
		addParam("familyId", String.valueOf(familyId));
	}
	
	public Void joinFamily(SessionInfo session) throws ApiException, ClientProtocolException, IOException, 
							CancellationException, IllegalArgumentException {
		final String path = "family/manage/joinFamily.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);

		InputStream inputStream = send(url);
		// Checked before the body is looked at, so a cancelled join throws even if the server
		// answered.
		if (mbCancelled)throw new CancellationException();
		
		// A missing response body counts as success
		if (inputStream != null) {
			BaseXmlHandler handler = new BaseXmlHandler();
			ResponseParser2.parse(handler, inputStream);
			inputStream.close();

			// Only a body that parses to a failure status throws; a null body skips this check
			// entirely.
			if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		}

		// Void has no instances, so null is the only possible result.
		return null;
	}
	
	@Override
	public Void execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return joinFamily(session);
	}
}
