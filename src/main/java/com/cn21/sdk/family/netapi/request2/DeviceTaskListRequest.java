/*
 * Requests a paged list of tasks for one device in a family with a GET call, and returns the
 * parsed DeviceTaskList. The constructor builds the query, including the optional paging values.
 * execute delegates to getDeviceTaskList. That method applies the relative path to the session,
 * sends to the full URL, checks for cancellation, rejects an empty response, then parses the
 * stream with a DeviceTaskListHandler.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.DeviceTaskList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.DeviceTaskListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 4.	获取推送给设备的任务列表 
 *
 */
public class DeviceTaskListRequest extends BaseRequest<DeviceTaskList> {
	private final String deviceTaskListPath = "family/device/getDeviceTaskList.action";
	private final String deviceTaskListUrl = "http://home-storage.example/family/device/getDeviceTaskList.action";
	
	/**
	 * 
	 * @param _familyId		家庭id
	 * @param _deviceId		设备id
	 * @param _status		状态
	 * @param _pageNum		第几页
	 * @param _pageSize		每页记录数
	 */
	public DeviceTaskListRequest(long _familyId, String _deviceId, String _status, Integer _pageNum, Integer _pageSize) {
		super("GET");
		
		// familyId, deviceId and status are added on every call, even when the strings are null;
		// only the paging values are optional.
		addParam("familyId", String.valueOf(_familyId));
		addParam("deviceId", _deviceId);
		addParam("status", _status);
		
		// Paging uses boxed Integer so that null means "leave it out". For example, pageNum 2 with
		// pageSize null sends pageNum=2 and no pageSize key.
		if (null != _pageNum)
			addParam("pageNum", String.valueOf(_pageNum));
		
		if (null != _pageSize)
			addParam("pageSize", String.valueOf(_pageSize));
	}
	
	/**
	 * 1.	获取推送给设备的任务列表
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public DeviceTaskList getDeviceTaskList(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, deviceTaskListPath);
		
		InputStream in = send(deviceTaskListUrl);
		
		// Cancellation is tested after the send and before any parsing of the stream.
		if (mbCancelled)
			throw new CancellationException();
		
		// An empty response throws, so this method never returns null just because the body is
		// missing.
		if (null == in)
			throw new FamilyApiException("No response content!");
		
		DeviceTaskListHandler handler = new DeviceTaskListHandler();
		ResponseParser2.parse(handler, in);
		
		in.close();
		
		// Failure reported in the body becomes a FamilyApiException with the server's code and
		// message.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		
		return handler.deviceTaskList;
	}
	
	@Override
	public DeviceTaskList execute(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return getDeviceTaskList(_sess);
	}
}
