/*
 * Sends a GET request that removes the session's user from a family, and returns nothing useful.
 * execute delegates to exitFamily. That method applies the relative path to the session, sends to
 * the full URL, checks for cancellation, then parses any body with a plain BaseXmlHandler, only to
 * read its result code. The Void type means a normal return is always null.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 6.	退出亲情帐号 
 *
 */
public class ExitFamilyRequest extends BaseRequest<Void> {
	private final String exitFamilyPath = "family/manage/exitFamily.action";
	private final String exitFamilyUrl = "http://home-storage.example/family/manage/exitFamily.action";
	
	/**
	 * 
	 * @param _familyId	家庭ID
	 */
	public ExitFamilyRequest(long _familyId) {
		super("GET");
		
		// The long family id goes on the query as its decimal string; for example, 42 is sent as
		// familyId=42.
		addParam("familyId", String.valueOf(_familyId));
	}
	
	/**
	 * 6.	退出亲情帐号
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public Void exitFamily(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, exitFamilyPath);
		
		InputStream in = send(exitFamilyUrl);
		
		// Tested after the send, so a cancelled call throws even when the server has already
		// responded.
		if (mbCancelled)
			throw new CancellationException();
		
		// A null stream skips the result check entirely, and the method still returns null as if
		// it had succeeded.
		if (null != in) {
			BaseXmlHandler handler = new BaseXmlHandler();
			ResponseParser2.parse(handler, in);
			
			in.close();
			
			// Only the result code is read from the reply; a failure becomes a FamilyApiException
			// with the server's code and message.
			if (!handler.succeeded())
				throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		}
		
		return null;
	}
	 
	@Override
	public Void execute(SessionInfo _sess) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return exitFamily(_sess);
	}
}
