/*
 * Requests the device list of one family with a GET call and returns the parsed DeviceList.
 * execute delegates to getDeviceList. That method applies the relative path to the session, sends
 * to the full URL, checks for cancellation, rejects an empty response, then parses the stream with
 * a DeviceListHandler. A failed result code becomes a FamilyApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.DeviceListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 4.	查询设备列表
 *
 */
public class DeviceListRequest extends BaseRequest<DeviceList> {
	private final String deviceListPath = "family/device/getDeviceList.action";
	private final String deviceListUrl = "http://home-storage.example/family/device/getDeviceList.action";
	
	/**
	 * 
	 * @param _familyId	家庭id
	 */
	public DeviceListRequest(long _familyId) {
		super("GET");
		
		// The long id goes on the query as its decimal string; for example, 1024 is sent as
		// familyId=1024.
		addParam("familyId", String.valueOf(_familyId));
	}
	
	/**
	 * 4.	查询设备列表
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public DeviceList getDeviceList(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, deviceListPath);
		
		InputStream in = send(deviceListUrl);
		
		// Tested after the send returns, so a cancelled request throws before any parsing.
		if (mbCancelled)
			throw new CancellationException();
		
		// An empty stream is an error for this call rather than a null result.
		if (null == in)
			throw new FamilyApiException("No response content!");
		
		DeviceListHandler handler = new DeviceListHandler();
		ResponseParser2.parse(handler, in);
		
		in.close();
		
		// The server's result code and message are copied into the exception when the handler
		// reports failure.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		
		return handler.deviceList;
	}
	
	@Override
	public DeviceList execute(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return getDeviceList(_sess);
	}
}
