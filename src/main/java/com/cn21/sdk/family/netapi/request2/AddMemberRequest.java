/*
 * Asks the server to add an account to a family and turns a failing XML status into an exception.
 * The constructor stores familyId and account as request parameters. addMember sends them, parses
 * the reply with BaseXmlHandler and returns null, as the Void result type requires.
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

public class AddMemberRequest extends BaseRequest<Void> {

	public AddMemberRequest(long familyId, String account) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("account", account);
	}
	
	public Void addMember(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/manage/addMember.action");
		
		InputStream in = send("http://backend.example/family/manage/addMember.action");
		// Checked after send returns, so a cancellation during the call wins over any reply that
		// arrived.
		if (mbCancelled) {
			throw new CancellationException();
		}
		// A missing body counts as success here: nothing is parsed and null is returned.
		if (in != null) {
			BaseXmlHandler tHandler = new BaseXmlHandler();
			ResponseParser2.parse(tHandler, in);
			in.close();
			if (!tHandler.succeeded()) {
				throw new ApiException(tHandler.status._code, tHandler.status._message);
			}
		}
		
		return null;
	}

	@Override
	public Void execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return addMember(sessionInfo);
	}

}
