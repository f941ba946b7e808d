/*
 * Runs a sign-in for the session's user in one family with a GET call, and returns the
 * MemberStatistics parsed from the reply. execute delegates to signFamilyUser. That method applies
 * the relative path to the session, sends to the full URL, checks for cancellation, rejects an
 * empty response, then parses the stream with a FamilySignInfoHandler.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.MemberStatistics;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.FamilySignInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 3.  家庭用户签到
 *
 */
public class FamilyUserSignRequest extends BaseRequest<MemberStatistics> {
	/**
	 * Relative form of the endpoint, given to applyApiPath; it matches the tail of signUrl.
	 */
	private final String singPath = "family/manage/exeFamilyUserSign.action";
	private final String signUrl = "http://home-storage.example/family/manage/exeFamilyUserSign.action";
	
	/**
	 * 
	 * @param _familyId	家庭ID
	 */
	public FamilyUserSignRequest(long _familyId) {
		super("GET");
		
		
		// The family id is the only parameter, sent as its decimal string; for example, 7 becomes
		// familyId=7.
		addParam("familyId", String.valueOf(_familyId));
	}
	
	/**
	 * 3.	家庭用户签到
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public MemberStatistics signFamilyUser(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, singPath);
		
		InputStream in = send(signUrl);
		
		// Cancellation is tested after the send, so a cancelled call throws before parsing.
		if (mbCancelled)
			throw new CancellationException();
		
		// A missing body is an error here rather than a null statistics result.
		if (null == in)
			throw new FamilyApiException("No response content!");
		
		FamilySignInfoHandler handler = new FamilySignInfoHandler();
		ResponseParser2.parse(handler, in);
		
		in.close();
		
		// A failure code in the reply becomes a FamilyApiException with the server's code and
		// message.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		
		return handler.signInfo;
	}
	 
	@Override
	public MemberStatistics execute(SessionInfo _sess) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return signFamilyUser(_sess);
	}
}
