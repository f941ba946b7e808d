/*
 * Fires a call to the platform service interface named by a code for a given family, on the
 * activity's main executor, and ignores both the result and any failure.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class PlatformServiceCaller {

    private BaseActivity activity = null;

    public PlatformServiceCaller(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The code and family id travel as task params and are read back in doInBackground.
     * ensurePlatformService and mPlatformService come from NetworkAsyncTask. Errors inside the
     * task, and any failure to start it, are only logged.
     */
    public void callPlatformService(final String interFaceCode, final Long familyId) {

        try {
            NetworkAsyncTask<Object, Void, Void> task = new NetworkAsyncTask<Object, Void, Void>(activity) {
                @Override
                protected Void doInBackground(Object... params) {
                    try {
                        ensurePlatformService();
                        String interFaceCode = (String)params[0];
                        Long familyId = (Long)params[1];
                        mPlatformService.invokeInterface(interFaceCode, familyId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (PlatformServiceCaller.this.activity != null && !PlatformServiceCaller.this.activity.isFinishing()) {
                        return;
                    }
                }
            };
            task.executeOnExecutor(activity.getMainExecutor(), interFaceCode, familyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
