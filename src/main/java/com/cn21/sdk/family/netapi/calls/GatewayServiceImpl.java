/*
 * Local-network service for a family's gateway box. Each call wraps its arguments in a request
 * object aimed at serverHost and runs it through the inherited execute, passing no session.
 * Listing returns the parsed LocalFileList, rename returns a LocalFile, and delete returns
 * nothing. Discovery does not use serverHost and hands its result to the callback.
 */
package com.cn21.sdk.family.netapi.calls;

import android.content.Context;

import com.cn21.sdk.family.callback.AsyncCallback;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request2.CommandPostRequest;
import com.cn21.sdk.family.netapi.request2.CommandRequest;
import com.cn21.sdk.family.netapi.request2.UploadFileRequest;
import com.cn21.sdk.family.netapi.service.DeviceDiscovery;
import com.cn21.sdk.family.netapi.service.GatewayService;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.CancellationException;

/**
 * Talks to the family's gateway box on the local network: finds it over UDP (DeviceDiscovery) and
 * sends its file commands as POSTs to the box's address (http://host:port, from discovery).
 */
public class GatewayServiceImpl extends BaseApiService<IntAttributes> implements GatewayService {

	private final String serverHost;

	/**
	 * @param serverHost the box's address; null when the service is used only to discover it
	 */
	public GatewayServiceImpl(String serverHost) {
		super();
		this.serverHost = serverHost;
		// The same connect, read and long timeouts from ApiConfig that FileDownloaderImpl sets.
		IntAttributes attributes = new IntAttributes();
		attributes.setFirst(ApiConfig.connectTimeout);
		attributes.setSecond(ApiConfig.readTimeout);
		attributes.setThird(ApiConfig.longTimeout);
		setServiceParam(attributes);
	}

	@Override
	public void discoverDevice(Context context, String deviceName, AsyncCallback<DeviceInfo> callback)
			throws ApiException, SocketException, IOException {
		// Runs on the shared DeviceDiscovery instance; the found box arrives through the callback,
		// not as a return value.
		DeviceDiscovery.getInstance().start(context, deviceName, callback);
	}

	@Override
	public LocalFileList listFiles(int command, String path, Integer startIndex, Integer endIndex, long familyId)
			throws ApiException, IOException, CancellationException {
		// startIndex and endIndex are passed through as given, null included.
		return execute(new CommandRequest(serverHost, command, path, startIndex, endIndex, familyId), null);
	}

	@Override
	public void deleteFile(int command, String path, long familyId) throws ApiException, IOException,
			CancellationException {
		execute(new CommandPostRequest(serverHost, command, path, familyId), null);
	}

	@Override
	public LocalFile renameFile(int command, String path, String newName, long familyId) throws ApiException,
			IOException, CancellationException {
		// A rename travels as an UploadFileRequest carrying the new name, and its reply, parsed as
		// a LocalFile, is returned.
		return execute(new UploadFileRequest(serverHost, command, path, newName, familyId), null);
	}
}
