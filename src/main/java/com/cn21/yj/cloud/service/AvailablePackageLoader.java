/*
 * Fetches the packages that can be used for a given switch id and reports them through
 * PackageListListener, with a blocking loading dialog shown during the request. loadPackages
 * stores the listener, shows the dialog and sends the user token and switch id through
 * AvailableDeviceApi. Its callback hides the dialog first, then sends the result to one of the
 * three listener methods.
 */
package com.cn21.yj.cloud.service;

import android.content.Context;

import com.cn21.yj.R;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.cloud.api.AvailableDeviceApi;
import com.cn21.yj.cloud.model.AvailableDeviceEntity;
import com.cn21.yj.cloud.model.AvailableDeviceEntityRes;

import java.util.List;

/**
 * 可用的套餐列表 加载 器
 */
public class AvailablePackageLoader {

    private AvailableDeviceApi service;

    private Context context;

    /**
     * Created on the first request and reused by later ones.
     */
    private LoadingDialog loadingDialog;

    /**
     * Read when the reply arrives, not when the request starts, so if loadPackages runs again
     * before an earlier reply comes back, both replies go to the newest listener.
     */
    private PackageListListener listener;

    public AvailablePackageLoader(Context context) {
        this.context = context;
        this.service = new AvailableDeviceApi();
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

    public void loadPackages(PackageListListener listener, String switchId){
        this.listener = listener;

        showLoading();

        String token = DeviceUtils.getUserToken();
        service.getAvailableDeviceList(token, switchId, new Callback() {

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                AvailablePackageLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
            }

            public void handleResult(int statusCode, AvailableDeviceEntityRes res) {
                hideLoading();
                // Status 0 with a body counts as a transport success, and the body's code decides
                // the rest. Code 0 with at least one item goes to onPackagesLoaded. Code 0 with a
                // null or empty list goes to onError with a fixed message. Any other code passes
                // the server's msg to onLoadFailed.
                if(statusCode == 0 && res != null){
                    if(res.code == 0){
                        if (null != res.data && res.data.size() > 0)
                            AvailablePackageLoader.this.listener.onPackagesLoaded(res.data);
                        else
                            AvailablePackageLoader.this.listener.onError("暂无可用套餐");
                    } else
                        AvailablePackageLoader.this.listener.onLoadFailed(res.msg);
                } else {
                    AvailablePackageLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                // Casts the untyped response; a body of any other type throws ClassCastException
                // here.
                handleResult(statusCode, (AvailableDeviceEntityRes) obj);
            }
        });
    }

    public static interface PackageListListener {
        void onPackagesLoaded(List<AvailableDeviceEntity> packages);

        void onError(String msg);

        void onLoadFailed(String msg);
    }
}
