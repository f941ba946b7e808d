/*
 * Fetches the EnjoyPack status of one broadband number with a GET call, and returns the parsed
 * EnjoyPackStatusInfo. execute delegates to getEnjoyPackStatus. That method applies the relative
 * path to the session, sends to the full URL, checks for cancellation, rejects an empty response,
 * then parses the stream with an EnjoyPackStatusHandler. A failure code becomes a
 * FamilyApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.EnjoyPackStatusHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 获取宽带的 EnjoyPack 状态
 *
 */
public class EnjoyPackStatusRequest extends BaseRequest<EnjoyPackStatusInfo> {
	private final String enjoyPackStatusPath = "family/broadband/getEnjoyPackStatus.action";
	private final String enjoyPackStatusUrl = "http://home-storage.example/family/broadband/getEnjoyPackStatus.action";
	
	/**
	 * 
	 * @param _broadbandNumber		宽带号
	 */
	public EnjoyPackStatusRequest(String _broadbandNumber) {
		super("GET");
		
		// The broadband number is the only query parameter, and it is added without a null check.
		addParam("broadbandNumber", _broadbandNumber);
	}
	
	/**
	 * 获取宽带的 EnjoyPack 状态
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public EnjoyPackStatusInfo getEnjoyPackStatus(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, enjoyPackStatusPath);
		
		InputStream in = send(enjoyPackStatusUrl);
		
		// Cancellation is tested once, after the send, so a cancelled call throws before parsing.
		if (mbCancelled)
			throw new CancellationException();
		
		// An empty body throws here, so a null return can only come from the handler leaving
		// statusInfo unset.
		if (null == in)
			throw new FamilyApiException("No response content!");
		
		EnjoyPackStatusHandler handler = new EnjoyPackStatusHandler();
		ResponseParser2.parse(handler, in);
		
		// Closed after parsing but before the success check, so the stream is released on a failed
		// result too.
		in.close();
		
		// The handler's success flag decides the outcome; its code and message go into the thrown
		// exception.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		
		return handler.statusInfo;
	}
	 
	@Override
	public EnjoyPackStatusInfo execute(SessionInfo _sess) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getEnjoyPackStatus(_sess);
	}
}
