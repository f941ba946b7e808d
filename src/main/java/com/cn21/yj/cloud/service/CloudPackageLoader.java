/*
 * Wraps PackageApi for the cloud service purchase flow: fetching a sale page address, fetching the
 * user's bills together with an order-availability flag, and checking whether new bills have
 * appeared since the last check. Each request sends the user token from DeviceUtils and reports
 * through its own listener interface. loadPackages keeps its listener and dialog in fields.
 * loadSalePage and checkOrderAvailability capture their listeners in the callback and never show
 * the dialog. checkOrderAvailability also carries state from one run to the next through a
 * comma-joined list of order ids kept in preferences under available_cloud_package.
 */
package com.cn21.yj.cloud.service;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.yj.R;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.PrefsUtils;
import com.cn21.yj.cloud.api.PackageApi;
import com.cn21.yj.cloud.model.CloudServiceBill;
import com.cn21.yj.cloud.model.CloudServicePackageRes;
import com.cn21.yj.cloud.model.SalePageRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 云服务套餐加载器
 */
public class CloudPackageLoader {

    private PackageApi service;

    private Context context;

    private LoadingDialog loadingDialog;

    /**
     * Only loadPackages sets this field, and its callback reads it at delivery time, so an
     * overlapping later call takes over the earlier reply.
     */
    private BillListener listener;

    public CloudPackageLoader(Context context) {
        this.context = context;
        this.service = new PackageApi();
    }

    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * Safe when no dialog was ever created, which happens when loadPackages runs with showLoading
     * false.
     */
    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void loadSalePage(String switchId, final PageListener listener) {
        String token = DeviceUtils.getUserToken();
        service.getSalePage(token, switchId, new Callback() {

            @Override
            public void onFailed(Exception e) {
                listener.onError(context.getString(R.string.yj_comm_server_error));
            }

            public void handleResult(int statusCode, SalePageRes res) {
                if (statusCode == 0 && res != null) {
                    // A null or empty page is reported the same way as a non-zero code, with the
                    // server's msg.
                    if (res.code == 0 && !TextUtils.isEmpty(res.page)) {
                        listener.onPageLoaded(res.page);
                    } else
                        listener.onError(res.msg);
                } else {
                    listener.onError(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (SalePageRes) obj);
            }
        });
    }

    public void loadPackages(String switchId, BillListener listener, boolean showLoading) {
        this.listener = listener;

        if (showLoading)
            showLoading();

        String token = DeviceUtils.getUserToken();
        service.getPackageList(token, switchId, new Callback() {

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                CloudPackageLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
                // onOrderAvailable is always called last, after the result callback, here with
                // false, so the caller gets an availability answer on every outcome.
                CloudPackageLoader.this.listener.onOrderAvailable(false);
            }

            public void handleResult(int statusCode, CloudServicePackageRes res) {
                hideLoading();
                boolean orderAvailable = false;
                if (statusCode == 0 && res != null) {
                    if (res.code == 0) {
                        if (null != res.data && res.data.size() > 0)
                            CloudPackageLoader.this.listener.onBillsLoaded(res.data);
                        else
                            CloudPackageLoader.this.listener.onError("暂无可用套餐");
                    } else
                        CloudPackageLoader.this.listener.onLoadFailed(res.msg);
                    // Taken from the response even when its code is non-zero; only a transport
                    // failure or a missing body leaves it false.
                    orderAvailable = res.isOrderAvailable;
                } else {
                    CloudPackageLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
                }

                CloudPackageLoader.this.listener.onOrderAvailable(orderAvailable);
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (CloudServicePackageRes) obj);
            }
        });
    }

    public void checkOrderAvailability(boolean saveLocal, OrderAvailabilityListener availabilityListener) {
        final OrderAvailabilityListener listener = availabilityListener;
        final boolean update = saveLocal;
        String token = DeviceUtils.getUserToken();
        service.getPackageList(token, "", new Callback() {

            @Override
            public void onFailed(Exception e) {
                listener.onUnavailable(false);
            }

            public void handleResult(int statusCode, CloudServicePackageRes res) {
                if (statusCode == 0 && res != null) {
                    if (res.code == 0) {
                        if (null != res.data && res.data.size() > 0) {
                            // Keeps the order ids of bills whose status is 0; bills with any other
                            // status take no part in the comparison.
                            List<String> services = new ArrayList<>();
                            for (int i = 0; i < res.data.size(); i++) {
                                if (res.data.get(i).status == 0)
                                    services.add(res.data.get(i).orderId);
                            }

                            // Ids recorded by the previous check, stored as one comma-joined
                            // string; a missing value becomes empty so that split does not fail.
                            String pkg = PrefsUtils.getString(YjApplication.app, "available_cloud_package");
                            if (null == pkg)
                                pkg = "";

                            Set<String> set = new HashSet<>();
                            String[] packages = pkg.split(",");
                            set.addAll(Arrays.asList(packages));

                            // Any current id not seen last time counts as new: the current list is
                            // saved if saveLocal is set, then onAvailable(true) is called. For
                            // example, with stored ids a,b and current ids a,c, c is missing, so
                            // the result is true and a,c replaces the stored value.
                            for (String s : services) {
                                if (!set.contains(s)) {
                                    if (update) {
                                        String newV = TextUtils.join(",", services);
                                        PrefsUtils.putString(YjApplication.app, "available_cloud_package", newV);
                                    }
                                    listener.onAvailable(true);
                                    return;
                                }
                            }

                            // No new ids: the stored value is still overwritten with the current
                            // list, which also drops ids that have disappeared.
                            if (update) {
                                String newV = TextUtils.join(",", services);
                                PrefsUtils.putString(YjApplication.app, "available_cloud_package", newV);
                            }

                            // Status-0 bills exist but none is new, so onAvailable(false). When no
                            // bill has status 0, control falls through to onUnavailable with the
                            // server's isOrderAvailable flag.
                            if (services.size() > 0) {
                                listener.onAvailable(false);
                                return;
                            }
                        }
                        // Also reached when data is null or empty, which skips the preference
                        // comparison entirely.
                        listener.onUnavailable(res.isOrderAvailable);
                    } else
                        listener.onUnavailable(false);
                } else {
                    listener.onUnavailable(false);
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (CloudServicePackageRes) obj);
            }
        });
    }

    public static interface PageListener {
        void onPageLoaded(String url);

        void onError(String msg);
    }

    public static interface BillListener {
        void onBillsLoaded(List<CloudServiceBill> bills);

        void onError(String msg);

        void onLoadFailed(String msg);

        void onOrderAvailable(boolean available);
    }

    /**
     * onAvailable means at least one status-0 bill exists, with true when one of them is new.
     * onUnavailable means none exists or the request failed; its flag carries the server's
     * isOrderAvailable, or false on failure.
     */
    public static interface OrderAvailabilityListener {
        void onUnavailable(boolean available);

        void onAvailable(boolean available);
    }
}
