/*
 * Sends one named family task to the server on the application's serial executor, so calls run one
 * after another. The result is logged, and it can change one stored preference.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.CancelController;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.SimpleResult;

public class FamilyTaskRunner {

    public void runDoTask(final String taskName) {
        NetworkAsyncTask<Void, Void, SimpleResult> task = new NetworkAsyncTask<Void, Void, SimpleResult>((CancelController)null) {
            @Override
            protected SimpleResult doInBackground(Void... params) {
                SimpleResult result = null;
                try {
                    ensureFamilyApi();
                    result = familyApi.doTask(taskName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(SimpleResult result) {
                handleResult(result);
            }

            protected void handleResult(SimpleResult result) {
                if (result != null) {
                    // For the task name "TASK_MESSAGE_FAMILY", a result code of 1 or 2 sets the
                    // announcement time preference to 2. Any other task or code only logs.
                    if ((result.result == 1 || result.result == 2) && "TASK_MESSAGE_FAMILY".equals(taskName)) {
                        AppPreferences.setShowAnnouncementTime(ApplicationEx.app, 2L);
                    }
                    Logger2.debug("DoTaskProcess", taskName + " result=" + result.result);
                }
                Logger2.debug("DoTaskProcess", taskName + " finished");
            }
        };
        // A failed call returns null here, and then only the "finished" line is logged.
        task.executeOnExecutor(((ApplicationEx)ApplicationEx.app).getSerialExecutor());
    }
}
