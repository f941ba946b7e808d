/*
 * Wraps the device-setting requests (unbind, rename, push toggle, the formatSdCard request and
 * reset) and turns each reply into ResetCallback's success or an error text. Every request uses
 * the same mapping. A non-zero transport status, a null reply or a transport exception yields the
 * localized server-error string. Code 0 calls onSuccess, and any other code passes the server's
 * msg. Only deleteDevice and renameDevice show the shared loading dialog. Only deleteDevice
 * changes local state after success: it clears the device's DeviceSettings entries and removes its
 * id from MainActivity's notified and reported collections.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.DeviceSettingAgent;
import com.cn21.yj.device.ui.activity.MainActivity;

public class DeviceManager {

    /**
     * Shared by every operation here and by DeviceListPresenter.removeDevice; onError always
     * receives display text, either the server's msg or a localized string.
     */
    public interface ResetCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    public static int maxCount = 20;

    private DeviceSettingAgent service;

    private Context context;

    /**
     * Created on the first showLoading and reused; hideLoading checks isShowing, so an extra hide
     * call does nothing.
     */
    private LoadingDialog loadingDialog;


    public DeviceManager(Context context) {
        this.context = context;
        this.service = new DeviceSettingAgent();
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

    public void deleteDevice(final String deviceId, final ResetCallback callback){
        showLoading();
        service.unbindDevice(deviceId, new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                // Closing the dialog comes first on every reply path, before the caller is told
                // the outcome.
                hideLoading();
                if (status != 0){
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                } else {
                    if (res == null) {
                        callback.onError(context.getString(R.string.yj_comm_server_error));
                    } else {
                        if (res.code == 0) {
                            // onSuccess runs before the local cleanup below, so code in the
                            // callback still sees the device's stored settings and MainActivity
                            // entries.
                            callback.onSuccess();
                            // Resets the reversed and clarity flags to 0, deletes the stored
                            // snapshot file if a path is recorded, and clears the latest-message
                            // time.
                            DeviceSettings.clearDeviceSettings(deviceId);

                            // Both collections are static on MainActivity, so the id would
                            // otherwise stay in them after this presenter is gone.
                            MainActivity.notifiedDevices.remove(deviceId);
                            MainActivity.reportedDevices.remove(deviceId);
                        }else{
                            callback.onError(res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                hideLoading();
                callback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    /**
     * Uses a new local DeviceSettingAgent rather than the field, and sends the name trimmed, so
     * name must be non-null; for example, " Cam 1 " is sent as "Cam 1".
     */
    public void renameDevice(String deviceCode, String name, final ResetCallback callback){
        showLoading();
        DeviceSettingAgent service = new DeviceSettingAgent();
        service.changeDeviceName(deviceCode, name.trim(), new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                hideLoading();
                if (status != 0){
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                } else {
                    if (res == null) {
                        callback.onError(context.getString(R.string.yj_comm_server_error));
                    } else {
                        if (res.code == 0) {
                            callback.onSuccess();
                        }else{
                            callback.onError(res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                hideLoading();
                callback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    public void updateSetting(String deviceCode, boolean pushEnabled, String clientId, String alias, final ResetCallback callback){
        // The boolean is sent as 1 for enabled and 0 for disabled; clientId and alias are passed
        // through unchanged.
        service.toggleMessagePush(deviceCode, (pushEnabled ? 1 : 0), clientId, alias, new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                if (status != 0){
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                } else {
                    if (res == null) {
                        callback.onError(context.getString(R.string.yj_comm_server_error));
                    } else {
                        if (res.code == 0) {
                            callback.onSuccess();
                        }else{
                            callback.onError(res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                callback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    /**
     * Sends the device code and user token to formatSdCard with no dialog; nothing is recorded
     * locally, so DeviceSettings.saveSdcardFormatTime is left to the caller.
     */
    public void resetPassword(String deviceCode, final ResetCallback callback){
        String token = DeviceUtils.getUserToken();
        service.formatSdCard(deviceCode, token, new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                if (status != 0){
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                } else {
                    if (res == null) {
                        callback.onError(context.getString(R.string.yj_comm_server_error));
                    } else {
                        if (res.code == 0) {
                            callback.onSuccess();
                        }else{
                            callback.onError(res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                callback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    /**
     * Like updateSetting and resetPassword, it shows no dialog and changes no local state whatever
     * the outcome.
     */
    public void resetDevice(String deviceCode, final ResetCallback callback){
        String token = DeviceUtils.getUserToken();
        service.resetDevice(deviceCode, token, new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity res) {
                if (status != 0){
                    callback.onError(context.getString(R.string.yj_comm_server_error));
                } else {
                    if (res == null) {
                        callback.onError(context.getString(R.string.yj_comm_server_error));
                    } else {
                        if (res.code == 0) {
                            callback.onSuccess();
                        }else{
                            callback.onError(res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                callback.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

}
