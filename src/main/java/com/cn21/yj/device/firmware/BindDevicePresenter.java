/*
 * Asks the server whether a device code is already bound, with a loading dialog shown for the
 * length of the request, and sorts the reply into BindDeviceCallback's outcomes. A missing reply,
 * a non-zero transport status and a transport exception all go to onFailed. With code 0,
 * bindStatus 0 means unbound, 2 means bound with the reply data copied into a DeviceInfo, and 1 is
 * passed on as error 10023. Any other code goes straight to onError with the server's message.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.CheckBindStatusApi;
import com.cn21.yj.device.model.DeviceBindInfo;
import com.cn21.yj.device.model.DeviceInfo;

public class BindDevicePresenter {

    private CheckBindStatusApi service;

    private Context context;

    /**
     * Created on the first showLoading and reused by later calls on this presenter; hideLoading
     * dismisses it only while it is showing.
     */
    private LoadingDialog loadingDialog;

    public BindDevicePresenter(Context context) {
        this.context = context;
        this.service = new CheckBindStatusApi();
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

    public void bindDevice(String deviceCode, final BindDeviceCallback cb){
        showLoading();
        String token = DeviceUtils.getUserToken();
        service.checkBindStatus(deviceCode, token, new Callback<DeviceBindInfo>() {
            @Override
            public void onResponse(int status, DeviceBindInfo res) {
                // The dialog is closed before any callback runs, on every reply path.
                hideLoading();
                if (status != 0 || res == null){
                    cb.onFailed();
                }else{
                    // The checks run in order and each requires code 0, so a non-zero code falls
                    // through to the final onError. For example, code 0 with bindStatus 2 reaches
                    // onBound, while code 5 with bindStatus 0 reaches onError(5, msg).
                    if ( res.code == 0 && res.bindStatus == 0){
                        // The status passed on is the literal 0, the same value just tested.
                        cb.onUnbound(0);
                    }else if (res.code == 0 && res.bindStatus == 2){
                        // Fields are copied one by one into a new DeviceInfo, so a field added to
                        // DeviceInfo stays unset here unless a line is added for it.
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.deviceCode = res.data.deviceCode;
                        deviceInfo.cameraServerUrl = res.data.cameraServerUrl;
                        deviceInfo.cameraType = res.data.cameraType;
                        deviceInfo.cameraNickName = res.data.cameraNickName;
                        // linkedType arrives as a string and is parsed to an int; Integer.parseInt
                        // throws NumberFormatException for a null or non-numeric value.
                        deviceInfo.linkedType = Integer.parseInt(res.data.linkedType);
                        deviceInfo.supportService = res.data.supportService;
                        deviceInfo.accessCode = res.data.accessCode;
                        deviceInfo.inPassword = res.data.inPassword;
                        deviceInfo.equipAdmin = res.data.equipAdmin;
                        deviceInfo.equipPass = res.data.equipPass;
                        deviceInfo.status = res.data.status;
                        deviceInfo.activeDate = res.data.activeDate;
                        deviceInfo.deactiveDate = res.data.deactiveDate;
                        deviceInfo.wanIp = res.data.wanIp;
                        deviceInfo.saccesCode = res.data.saccesCode;
                        deviceInfo.isForward = res.data.isForward;
                        cb.onBound(deviceInfo);
                    }else if (res.code == 0 && res.bindStatus == 1){
                        // bindStatus 1 is reported as error 10023
                        cb.onError(10023, res.msg);
                    }else{
                        cb.onError(res.code, res.msg);
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                hideLoading();
                cb.onFailed();
            }
        });
    }

    public interface BindDeviceCallback {
        void onBound(DeviceInfo deviceInfo);
        void onUnbound(int deviceBindStatus);
        void onError(int statusCode, String statusMsg);
        void onFailed();
    }
}
