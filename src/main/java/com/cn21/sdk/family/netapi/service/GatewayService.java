/*
 * Declares the gateway calls. Renaming, listing and deleting take an int container type and a
 * String associate id. Device discovery delivers its DeviceInfo through an AsyncCallback instead
 * of a return value.
 */
package com.cn21.sdk.family.netapi.service;

import android.content.Context;

import com.cn21.sdk.family.callback.AsyncCallback;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.CancellationException;

public interface GatewayService extends BaseService<IntAttributes> {
	
	LocalFile renameFile(int containerType, String associateId,String fileId,long userId) throws ApiException, IOException, CancellationException ;
	/**
	 * Declares SocketException, a subclass of IOException, and no CancellationException. Since it
	 * returns void, callers read the outcome from the callback.
	 */
	void discoverDevice(Context context, final String deviceName, final AsyncCallback<DeviceInfo> callback) throws ApiException, SocketException, IOException ;
	LocalFileList listFiles(int containerType, String associateId,Integer pageNumber,Integer pageSize,long userId) throws ApiException, IOException, CancellationException ;
	void deleteFile(int containerType, String associateId, long userId) throws ApiException, IOException, CancellationException ;

	/**
	 * Finds the family's gateway box on the Wi-Fi network, like discoverDevice.
	 */
	default void queryDeviceInfo(Context context, String deviceName, AsyncCallback<DeviceInfo> callback) throws ApiException, SocketException, IOException {
		// Forwards the arguments unchanged, so an implementation that overrides discoverDevice
		// changes this method too.
		discoverDevice(context, deviceName, callback);
	}

}
