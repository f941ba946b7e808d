/*
 * Binds a cloud service for a device and order by posting a signed parameter map. The outcome is
 * parsed as a plain BaseEntity and delivered to the callback.
 */
package com.cn21.yj.cloud.api;

import android.text.TextUtils;

import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class BindCloudApi {
    public static final String BIND_CLOUD_URL = AppConstants.baseUrl + "/cloud/bindCloud";

    /**
     * 绑定云服务
     */
    public void bindCloud(String accessToken, String deviceCode, String orderId, Callback<BaseEntity> callback) {
        Map<String, String> data = new HashMap<>(256);
        data.put("accessToken", accessToken);
        // deviceCode and orderId are each sent only when non-empty. The order goes out under the
        // key orderIds, even though a single string is passed.
        if (!TextUtils.isEmpty(deviceCode)) {
            data.put("deviceCode", deviceCode);
        }
        if (!TextUtils.isEmpty(orderId)) {
            data.put("orderIds", orderId);
        }
        // Signing comes last so that it sees the full set of parameters.
        data = RequestSigner.sign(data);
        NetClient.post(BIND_CLOUD_URL, data, BaseEntity.class, callback);
    }
}
