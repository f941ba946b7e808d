/*
 * Runs a GET request that looks up broadband records by IPTV account and area code, and returns
 * the parsed BroadbandList. The constructor collects the query parameters, and execute delegates
 * to queryBroadbandByIp. That method passes the session and relative path to applyApiPath, sends
 * to the full URL, checks the inherited cancel flag, then parses the body with a
 * BroadbandListHandler.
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
 * 1.	根据ipTV电视账号查询宽带信息
 *
 */
public class BroadbandByIpRequest extends BaseRequest<BroadbandList> {
	/**
	 * Relative form of the endpoint, given to applyApiPath; it matches the tail of the full URL
	 * below.
	 */
	private final String broadbandByIpPath = "family/broadband/getBroadbandByIp.action";
	private final String broadbandByIpUrl = "http://home-storage.example/family/broadband/getBroadbandByIp.action";

	/**
	 * 
	 * @param _ip			ip电视帐号
	 * @param _areaCode		区域码
	 */
	public BroadbandByIpRequest(String _ip, String _areaCode) {
		super("GET");

		// Each parameter is added only when non-null, so a null argument leaves that key out of
		// the query.
		if (null != _ip)
			addParam("ipTvNo", _ip);
		
		if(null != _areaCode)
			addParam("areaCode", _areaCode);
	}
	
	/**
	 * 1.	根据ipTV电视账号查询宽带信息
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public BroadbandList queryBroadbandByIp(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, broadbandByIpPath);
		
		InputStream in = send(broadbandByIpUrl);
		
		// Checked after send returns, so a cancelled call throws instead of parsing whatever
		// stream arrived.
		if (mbCancelled)
			throw new CancellationException();
		
		// A null stream is not an error here: the method skips parsing and returns null.
		if (null != in) {
			BroadbandListHandler handler = new BroadbandListHandler(); 
			ResponseParser2.parse(handler, in);
			
			in.close();
			
			// A failure reported inside the body becomes a FamilyApiException carrying the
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
		return queryBroadbandByIp(_sess);
	}
}
