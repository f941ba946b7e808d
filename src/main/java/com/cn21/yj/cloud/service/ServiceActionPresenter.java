/*
 * Submits a cloud service binding for a device with a pass code through BindCloudApi and reports
 * success or an error message to ResultListener. submit stores the listener, shows a reusable
 * loading dialog and sends the user token with the device id and pass code. The callback hides the
 * dialog before reporting.
 */
package com.cn21.yj.cloud.service;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.cloud.api.BindCloudApi;

/**
 * 服务开通各种操作presenter
 */
public class ServiceActionPresenter {

    private BindCloudApi service;

    private Context context;

    private LoadingDialog loadingDialog;

    /**
     * Read at reply time, so a second submit made before the first reply returns sends both
     * results to the newer listener.
     */
    private ResultListener listener;

    public ServiceActionPresenter(Context context) {
        this.context = context;
        this.service = new BindCloudApi();
    }

    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 提交操作
     *
     * @param cid 设备ID
     * @param passCode 校验码
     * @param listener 回调
     */
    public void submit(String cid, String passCode, ResultListener listener) {
        this.listener = listener;

        showLoading();

        String token = DeviceUtils.getUserToken();
        service.bindCloud(token, cid, passCode, new Callback() {

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                ServiceActionPresenter.this.listener.onError(context.getString(R.string.yj_comm_server_error));
            }

            public void handleResult(int statusCode, BaseEntity entity) {
                hideLoading();
                // Success requires status 0, a body, and a body code of 0. A non-zero body code
                // reports the server's msg, while transport failures and missing bodies report the
                // generic server error string.
                if (statusCode == 0 && entity != null) {
                    if (entity.code == 0) {
                        ServiceActionPresenter.this.listener.onSuccess();
                    } else
                        ServiceActionPresenter.this.listener.onError(entity.msg);
                } else {
                    ServiceActionPresenter.this.listener.onError(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (BaseEntity) obj);
            }
        });
    }


    public static interface ResultListener {

        void onSuccess();

        void onError(String msg);
    }
}
