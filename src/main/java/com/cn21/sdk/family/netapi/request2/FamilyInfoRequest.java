/*
 * Reads the details of one family, picked by familyId, as a Family object. getFamilyInfo, also
 * reached through execute, sends the single parameter and rejects a cancelled call or an empty
 * body. It then parses the XML with FamilyInfoHandler and returns its family field after checking
 * the reply status.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FamilyInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class FamilyInfoRequest extends BaseRequest<Family> {

	public FamilyInfoRequest(long familyId) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
	}
	
	public Family getFamilyInfo(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/manage/getFamilyInfo.action");
		
		InputStream in = send("http://backend.example/family/manage/getFamilyInfo.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		// An empty reply is an error here, since there would be no family to return.
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FamilyInfoHandler tHandler = new FamilyInfoHandler();
		ResponseParser2.parse(tHandler, in);
		// Closing before the status check means the stream is released even when the ApiException
		// below is thrown.
		in.close();
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.family;
	}

	@Override
	public Family execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFamilyInfo(sessionInfo);
	}

}
