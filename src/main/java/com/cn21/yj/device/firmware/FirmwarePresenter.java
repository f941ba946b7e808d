/*
 * Drives a device's firmware upgrade through FirmwareApi in three separate requests, each
 * addressed by the camera server URL plus the user token: check for a newer version, request the
 * upgrade, and poll its progress. Each request reports through its own callback interface. A null
 * reply, a non-zero transport status or a transport exception produces the localized server-error
 * text. No dialog is shown and nothing is kept between calls, so ordering and repeated polling are
 * left to the caller.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.device.api.FirmwareApi;
import com.cn21.yj.device.model.CheckNewFirmwareRes;
import com.cn21.yj.device.model.CheckScheduleRes;

public class FirmwarePresenter {

    private FirmwareApi service;

    private Context context;

    public FirmwarePresenter(Context context) {
        this.context = context;
        service = new FirmwareApi();
    }

    /**
     * With code 0, hasNewVersion chooses onNewVersion with both version strings or onUpToDate with
     * only the current one; any other code passes entity.msg to onFailure.
     */
    public void checkNewFirmware(String cameraServerUrl, final FirmwareCallback cb){
        String token = DeviceUtils.getUserToken();
        service.checkNewFirmware(cameraServerUrl, token, new Callback<CheckNewFirmwareRes>() {
            @Override
            public void onResponse(int status, CheckNewFirmwareRes entity) {
                if (status != 0){
                    cb.onFailure(context.getString(R.string.yj_comm_server_error));
                } else {
                    if (entity == null) {
                        cb.onFailure(context.getString(R.string.yj_comm_server_error));
                    } else {
                        if (entity.code == 0) {
                            if (entity.hasNewVersion){
                                cb.onNewVersion(entity.currentVersion, entity.newVersion);
                            } else {
                                cb.onUpToDate(entity.currentVersion);
                            }
                        } else {
                            cb.onFailure(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {
                cb.onFailure(context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    /**
     * onSuccess reflects only code 0 for this request; upgrade progress is read separately through
     * checkUpgradeSchedule.
     */
    public void upgradeFirmware(String cameraServerUrl, final SimpleCallback cb){
        String token = DeviceUtils.getUserToken();
        service.requestUpgrade(cameraServerUrl, token,  new Callback<BaseEntity>() {
            @Override
            public void onResponse(int status, BaseEntity entity) {
                if (status == 0 && entity != null){
                    if (entity.code == 0){
                        cb.onSuccess();
                    }else{
                        cb.onError(entity.msg);
                    }
                }else{
                    cb.onError(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onFailed(Exception exception) {
                cb.onError(context.getString(R.string.yj_comm_server_error));
            }
        });
    }


    /**
     * Every outcome goes to onProgress, with -1 marking failure. Code 0 passes the server's
     * progress and msg. A server error code passes -1 with the server's msg, for example code 3
     * with "x" becomes onProgress(-1, "x"). A missing reply or transport failure passes -1 with
     * the localized error text.
     */
    public void checkUpgradeSchedule(String cameraServerUrl, final ScheduleCallback cb){
        String token = DeviceUtils.getUserToken();
        service.checkSchedule(cameraServerUrl, token, new Callback<CheckScheduleRes>() {
            @Override
            public void onResponse(int status, CheckScheduleRes entity) {
                if (status == 0 && entity != null){
                    if (entity.code == 0){
                        cb.onProgress(entity.progress, entity.msg);
                    }else{
                        cb.onProgress(-1, entity.msg);
                    }
                }else{
                    cb.onProgress(-1, context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onFailed(Exception exception) {
                cb.onProgress(-1,context.getString(R.string.yj_comm_server_error));
            }
        });
    }

    /**
     * The progress value is taken from the reply unchanged except on failure, where it is -1, so
     * callers test for -1 before using it.
     */
    public interface ScheduleCallback{
        void onProgress(int progress, String msg);
    }

    public interface SimpleCallback{

        void onSuccess();
        void onError(String errMsg);
    }

    public interface FirmwareCallback {

        void onNewVersion(String current, String newer);
        void onUpToDate(String current);
        void onFailure(String errMsg);
    }
}
