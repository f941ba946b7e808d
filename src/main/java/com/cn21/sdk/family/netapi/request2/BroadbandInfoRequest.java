/*
 * Fetches details for one broadband number with a GET request, and returns the parsed
 * BroadbandInfo. execute delegates to getBroadbandInfo. That method applies the relative path to
 * the session, sends to the full URL, checks for cancellation, then parses the stream with a
 * BroadbandInfoHandler. Unlike the broadband list lookups, an empty response is an error here.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.BroadbandInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 5.	获取宽带信息
 *
 */
public class BroadbandInfoRequest extends BaseRequest<BroadbandInfo> {
	private final String broadbandPath = "family/broadband/getBroadbandInfo.action";
	private final String broadbandUrl = "http://home-storage.example/family/broadband/getBroadbandInfo.action";
	
	/**
	 * 
	 * @param _broadbandNumber		宽带号
	 */
	public BroadbandInfoRequest(String _broadbandNumber) {
		super("GET");
		
		// The broadband number is the only query parameter, and it is added without a null check.
		addParam("broadbandNumber", _broadbandNumber);
	}
	
	/**
	 * 5.	获取宽带信息
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public BroadbandInfo getBroadbandInfo(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, broadbandPath);
		
		InputStream in = send(broadbandUrl);
		
		if (mbCancelled)
			throw new CancellationException();
		
		// A missing body throws, so an empty response never reaches the caller as a null result.
		if (null == in)
			throw new FamilyApiException("No response content!");
		
		BroadbandInfoHandler handler = new BroadbandInfoHandler();
		ResponseParser2.parse(handler, in);
		
		// The stream is closed after parsing and before the success check, so a failed result
		// still releases it.
		in.close();
		
		// The handler's success flag decides the outcome, and its code and message are copied into
		// the exception.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		
		return handler.broadbandInfo;
	}
	 
	@Override
	public BroadbandInfo execute(SessionInfo _sess) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getBroadbandInfo(_sess);
	}
}
