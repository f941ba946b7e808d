/*
 * Loads the province list and the mobile info from the family API, each on its own network task
 * tied to the activity, and passes the outcome to a RegionInfoListener. Each task is handed to
 * autoCancel before it starts on the activity's main executor, and the started task is returned to
 * the caller. Each callback gets the data and the caught exception together; both can be null when
 * the API returned nothing without throwing. A loaded province list is also cached in
 * AppState.provinceList.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.MobileInfo;
import com.cn21.sdk.family.netapi.bean.ProvinceList;

public class RegionInfoLoader {

    private RegionInfoListener listener;
    private BaseActivity activity;

    public RegionInfoLoader(BaseActivity activity, RegionInfoListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Returns the value of executeOnExecutor, so callers can keep the task or cancel it.
     */
    public BackgroundTask loadProvinceList() {
        NetworkAsyncTask<Void, Void, ProvinceList> provinceTask = new NetworkAsyncTask<Void, Void, ProvinceList>(activity) {

            private Exception loadError;

            @Override
            protected ProvinceList doInBackground(Void... voids) {
                ProvinceList provinceList = null;
                try {
                    ensureFamilyApi();
                    provinceList = familyApi.getProvinceList();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadError = e;
                }
                return provinceList;
            }

            @Override
            protected void onPostExecute(ProvinceList provinceList) {
                handleProvinces(provinceList);
            }

            protected void handleProvinces(ProvinceList provinces) {
                // When the activity is finishing, neither the listener nor AppState is updated.
                if (activity.isFinishing())
                    return;
                // The AppState cache is refreshed only when a listener exists; with a null
                // listener the loaded list is discarded.
                if (listener != null){
                    // 更新全局变量
                    if (provinces != null)
                        AppState.provinceList = provinces;
                    listener.onProvinceList(provinces, loadError);
                }
            }
        };
        activity.autoCancel(provinceTask);
        return provinceTask.executeOnExecutor(activity.getMainExecutor());
    }

    public BackgroundTask loadMobileInfo() {
        NetworkAsyncTask<Void, Void, MobileInfo> mobileInfoTask = new NetworkAsyncTask<Void, Void, MobileInfo>(activity) {

            private Exception loadError;

            @Override
            protected MobileInfo doInBackground(Void... voids) {
                MobileInfo mobileInfo = null;
                try {
                    ensureFamilyApi();
                    mobileInfo = familyApi.getMobileInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadError = e;
                }
                return mobileInfo;
            }

            @Override
            protected void onPostExecute(MobileInfo mobileInfo) {
                handleMobileInfo(mobileInfo);
            }

            protected void handleMobileInfo(MobileInfo info) {
                if (activity.isFinishing())
                    return;
                // As with provinces, info and loadError arrive together, and a null info with a
                // null error means the API returned nothing.
                if (listener != null)
                    listener.onMobileInfo(info, loadError);
            }
        };
        activity.autoCancel(mobileInfoTask);
        return mobileInfoTask.executeOnExecutor(activity.getMainExecutor());
    }

    /**
     * A class with empty default methods rather than an interface, so a listener overrides only
     * the callback it needs.
     */
    public static class RegionInfoListener {
        public void onProvinceList(ProvinceList provinces, Exception error) {};
        public void onMobileInfo(MobileInfo info, Exception error) {};
    }
}
