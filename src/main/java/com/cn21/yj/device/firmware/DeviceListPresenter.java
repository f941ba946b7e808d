/*
 * Loads the current user's device list and unbinds devices, with a loading dialog shown only
 * around the list request. loadDeviceList stores its callback in a field that the response handler
 * reads when the reply arrives, so the reply reaches whichever callback was stored last. Codes 0
 * and 10126 both count as success: a non-empty data list goes to onLoaded and a null or empty one
 * to onEmpty. Other codes pass the server message to onError. Transport errors and missing replies
 * pass the localized server-error string.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.DeviceListApi;
import com.cn21.yj.device.api.DeviceSettingAgent;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.model.DeviceListRes;

import java.util.ArrayList;

public class DeviceListPresenter {

    @SuppressWarnings("unused")
    private static final String TAG = "c";

    private DeviceListApi service;

    /**
     * Used only by removeDevice to send the unbind request.
     */
    private DeviceSettingAgent deviceService;

    private DeviceListCallback listCallback;

    private Context context;

    private LoadingDialog loadingDialog;

    public DeviceListPresenter(Context context) {
        this.context = context;
        this.service = new DeviceListApi();
        this.deviceService = new DeviceSettingAgent();
    }

    private void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public void loadDeviceList(DeviceListCallback cb){
        listCallback = cb;
        showLoading();
        String token = DeviceUtils.getUserToken();
        service.getDeviceList(token, new Callback<DeviceListRes>() {
            @Override
            public void onResponse(int status, DeviceListRes res) {
                hideLoading();
                if (status != 0){
                    listCallback.onError(context.getString(R.string.yj_comm_server_error));
                }else {
                    if (res == null) {
                        listCallback.onError(context.getString(R.string.yj_comm_server_error));
                    }else {
                        // Code 10126 takes exactly the same path as 0; for example, a 10126 reply
                        // with null data ends in onEmpty, not onError.
                        if (res.code == 0 || res.code == 10126) {
                            if (res.data != null && res.data.size() > 0){
                                listCallback.onLoaded(res.data);
                            }else{
                                listCallback.onEmpty();
                            }
                        }else{
                            listCallback.onError(res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                hideLoading();
                listCallback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    /**
     * Unbinds without a loading dialog and touches no local state, whereas
     * DeviceManager.deleteDevice also clears DeviceSettings and MainActivity's notified and
     * reported entries after success.
     */
    public void removeDevice(String deviceId, final DeviceManager.ResetCallback callback){
        deviceService.unbindDevice(deviceId, new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                if (status == 0 && res != null){
                    if (res.code == 0){
                        callback.onSuccess();
                    }else{
                        callback.onError(res.msg);
                    }
                }else{
                    // A non-zero transport status and a null reply both yield the localized
                    // server-error text, never res.msg.
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onFailed(Exception exception) {
                callback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    public interface DeviceListCallback {

        void onLoaded(ArrayList<DeviceInfo> deviceList);

        void onEmpty();

        void onError(String errorMsg);
    }
}
