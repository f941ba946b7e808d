/*
 * Binds a device to the current user's account by sending its code, name and password with the
 * stored user token to DeviceBindApi, then reports the reply through AddDeviceCallback. A
 * transport exception goes to onNetworkFailure. A server reply with a non-zero code passes that
 * code and message to onError. A missing reply or a non-zero transport status becomes error -1
 * with a localized "add failed" string.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.DeviceBindApi;

public class AddDevicePresenter {

    private DeviceBindApi service;

    private Context context;

    public AddDevicePresenter(Context context) {
        this.context = context;
        this.service = new DeviceBindApi();
    }

    /**
     * No loading dialog is shown here, so the caller gives its own progress feedback while the
     * request runs.
     */
    public void addDevice(String deviceCode, String deviceName, String password, final AddDeviceCallback cb){
        String token = DeviceUtils.getUserToken();
        service.bindDevice(token, deviceCode, deviceName, password, new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                if (status == 0 && res != null){
                    if (res.code == 0){
                        cb.onSuccess();
                    }else{
                        cb.onError(res.code, res.msg);
                    }
                }else{
                    cb.onError(-1,context.getString(R.string.yj_add_device_add_failed));
                }
            }

            @Override
            public void onFailed(Exception exception) {
                cb.onNetworkFailure();
            }
        });
    }

    public interface AddDeviceCallback {
        void onSuccess();
        void onNetworkFailure();
        void onError(int statusCode, String statusMsg);
    }
}
