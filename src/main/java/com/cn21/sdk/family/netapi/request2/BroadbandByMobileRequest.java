/*
 * Runs a GET request to the broadband-by-mobile endpoint with an area code, and returns the parsed
 * BroadbandList. execute delegates to queryBroadbandByMobile. That method applies the relative
 * path to the session, sends to the full URL, checks the cancel flag, then parses the stream with
 * a BroadbandListHandler. Only areaCode is put on the query.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.BroadbandList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.BroadbandListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 2.	根据手机号码查询宽带信息
 *
 */
public class BroadbandByMobileRequest extends BaseRequest<BroadbandList> {
	private final String broadbandByMobilePath = "family/broadband/getBroadbandByMobile.action";
	private final String broadbandByMobileUrl = "http://home-storage.example/family/broadband/getBroadbandByMobile.action";

	/**
	 * 
	 * @param _areCode		区域码
	 */
	public BroadbandByMobileRequest(String _areCode) {
		super("GET");

		// Added without a null check, unlike the IP lookup, so a null area code is passed straight
		// to addParam.
		addParam("areaCode", _areCode);
	}
	
	/**
	 * 2.	根据手机号码查询宽带信息
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public BroadbandList queryBroadbandByMobile(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, broadbandByMobilePath);
		
		InputStream in = send(broadbandByMobileUrl);
		
		// Cancellation is tested after the send, so a cancelled call throws rather than parsing a
		// late response.
		if (mbCancelled)
			throw new CancellationException();
		
		// An empty response is not treated as an error, so callers of this method must handle a
		// null return.
		if (null != in) {
			BroadbandListHandler handler = new BroadbandListHandler();
			ResponseParser2.parse(handler, in);
			
			in.close();
			
			// A result code reporting failure is turned into a FamilyApiException with the
			// server's code and message.
			if (!handler.succeeded())
				throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
			
			return handler.broadbandList;
		}
		
		return null;
	}
	 
	@Override
	public BroadbandList execute(SessionInfo _sess) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return queryBroadbandByMobile(_sess);
	}
}
