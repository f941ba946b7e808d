/*
 * Asks the server for the devices available to the caller. The parameters are collected in a map
 * and passed through RequestSigner.sign. The result is then posted, and the reply is parsed as
 * AvailableDeviceEntityRes and handed to the callback.
 */
package com.cn21.yj.cloud.api;

import android.text.TextUtils;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.cloud.model.AvailableDeviceEntityRes;

import java.util.HashMap;
import java.util.Map;

public class AvailableDeviceApi {

    public static final String AVAILABLE_DEVICE_LIST_URL = AppConstants.baseUrl + "/device/getAvailableDeviceList";

    public void getAvailableDeviceList(String accessToken, String id, Callback<AvailableDeviceEntityRes> callback) {
        Map<String, String> data = new HashMap<>(256);
        data.put("accessToken", accessToken);
        // crmPackageId is sent only when id is non-empty, so a null or empty id asks for the list
        // without a package filter.
        if (!TextUtils.isEmpty(id)) {
            data.put("crmPackageId", id);
        }
        // Runs after every parameter is put, so any parameter added later would not be part of
        // what sign received.
        data = RequestSigner.sign(data);
        NetClient.post(AVAILABLE_DEVICE_LIST_URL, data, AvailableDeviceEntityRes.class, callback);
    }
}
