/*
 * Asks the family service to bind a device to a family with a GET call that carries the family id,
 * device id, bind code and device name as parameters. The reply body is not parsed, so success
 * means only that a response stream came back.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class BindDeviceRequest extends BaseRequest<Void> {
	
	public BindDeviceRequest(long familyId, String deviceId, String deviceBindCode, String deviceName) {
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		addParam("deviceId",deviceId);
		addParam("deviceBindCode",deviceBindCode);
		addParam("deviceName",deviceName);
	}

	@Override
	public Void execute(SessionInfo sessionInfo)throws ApiException,ClientProtocolException, IOException,CancellationException, IllegalArgumentException {
		return bindDevice(sessionInfo);
	}
	
	public Void bindDevice(SessionInfo sessionInfo) throws ApiException,ClientProtocolException, IOException,CancellationException, IllegalArgumentException {
		// Runs before send, so the request is issued with this session and action path already
		// applied.
		applyApiPath(sessionInfo, "family/device/bindDevice.action");
		String url = "https://service.example/family/device/bindDevice.action";
		InputStream resultStream = send(url);
		// Cancellation is checked before the stream, so a cancelled call throws even when a
		// response arrived.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		return null;
	}

}
