/*
 * Fetches the service package list and the sale page for an optional device. The two methods share
 * one shape: put the access token, add deviceCode only when non-empty, pass the map through
 * RequestSigner.sign, then post it. Each reply is parsed into its own response class and given to
 * the callback.
 */
package com.cn21.yj.cloud.api;

import android.text.TextUtils;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.cloud.model.CloudServicePackageRes;
import com.cn21.yj.cloud.model.SalePageRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 获取套餐
 */

public class PackageApi {
    public static final String PACKAGE_LIST_URL = AppConstants.baseUrl + "/order/getPackageList";
    public static final String SALE_PAGE_URL = AppConstants.baseUrl + "/page/getSalePage";

    /**
     * 获取套餐列表
     */
    public void getPackageList(String accessToken, String deviceCode, Callback<CloudServicePackageRes> callback) {
        // The map uses the default HashMap capacity, unlike the 256 given in the other APIs.
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", accessToken);
        // With an empty or null deviceCode, the request carries only the access token before
        // signing.
        if (!TextUtils.isEmpty(deviceCode)) {
            data.put("deviceCode", deviceCode);
        }
        data = RequestSigner.sign(data);
        NetClient.post(PACKAGE_LIST_URL, data, CloudServicePackageRes.class, callback);
    }

    /**
     * 获取售卖页
     */
    public void getSalePage(String accessToken, String deviceCode, Callback<SalePageRes> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", accessToken);
        if (!TextUtils.isEmpty(deviceCode)) {
            data.put("deviceCode", deviceCode);
        }
        // Signing follows the last put, so deviceCode, when present, is among the parameters
        // signed.
        data = RequestSigner.sign(data);
        NetClient.post(SALE_PAGE_URL, data, SalePageRes.class, callback);
    }
}
