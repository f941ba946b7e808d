/*
 * Reads a member record for one family as a FamilyMember, with familyId as the only parameter.
 * getMemberInfo, also reached through execute, sends the call and rejects cancellation or an empty
 * body. It then parses the XML reply with FamilyMemberHandler and returns its member field once
 * the status reports success.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FamilyMemberHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class MemberInfoRequest extends BaseRequest<FamilyMember> {

	public MemberInfoRequest(long familyId) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
	}
	
	public FamilyMember getMemberInfo(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/manage/getMemberInfo.action");
		
		InputStream in = send("http://backend.example/family/manage/getMemberInfo.action");
		// Checked straight after send, so a cancelled call never reaches parsing.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FamilyMemberHandler tHandler = new FamilyMemberHandler();
		ResponseParser2.parse(tHandler, in);
		// The stream is closed before the status check, so a failed status still releases it.
		in.close();
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.member;
	}

	@Override
	public FamilyMember execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getMemberInfo(sessionInfo);
	}

}
