/*
 * Fetches the account's information for a family and returns it as a LoginAccount. The constructor
 * puts the family id in the query. getUserInfo applies the API path for the session, sends the
 * GET, parses the reply with UserCapacityHandler, closes the stream and returns the handler's
 * userCapacity field once the status shows success. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.LoginAccount;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.UserCapacityHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class UserInfoRequest extends BaseRequest<LoginAccount> {

	public UserInfoRequest(long familyId) {
		super("GET");
		// The id is a primitive long, so it is always sent; for example 7 becomes familyId=7.
		addParam("familyId", String.valueOf(familyId));
	}
	
	public LoginAccount getUserInfo(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/file/getUserInfo.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// Cancellation is checked before the body; a missing body is an error because an account
		// object is expected.
		if (inputStream == null)throw new ApiException("No response content!");
		
		UserCapacityHandler handler = new UserCapacityHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		// The handler stores its result in a field named userCapacity, whose type matches the
		// LoginAccount this request returns.
		return handler.userCapacity;
	}
	
	@Override
	public LoginAccount execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getUserInfo(session);
	}
}
