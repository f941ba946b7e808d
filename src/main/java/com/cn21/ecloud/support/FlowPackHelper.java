/*
 * Runs the flow pack status query and the flow pack update as network tasks tied to a
 * BaseActivity, and hands the results to a FlowPackCallback. Both methods follow the same path:
 * build the task, register it for auto-cancel with the activity, then start it on the activity's
 * serial executor. Failures are caught in the background step, kept in a field of the task and
 * passed to the callback with the result. Nothing is delivered if the activity is finishing.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;

public final class FlowPackHelper {

    /**
     * Both methods have empty bodies, so a caller overrides only the one it needs.
     */
    public static class FlowPackCallback {
        /**
         * 查询流量包信息完成
         *
         * @param info  流量包信息，可能为 null
         * @param e     查询失败的异常
         *
         * @see NetworkAsyncTask
         */
        public void onStatus(FlowPackStatusInfo info, Exception e) {
        }

        /**
         * 更新流量包信息完成
         *
         * @param success   是否更新成功
         * @param e         更新失败的异常
         *
         * @see NetworkAsyncTask
         */
        public void onUpdated(boolean success, Exception e) {
        }
    }

    /**
     * 查询流量包信息。
     *
     * @param activity  Activity
     * @param callback  查询结果回调
     * @return          用于取消查询任务的操作句柄
     */
    public BackgroundTask queryFlowPack(BaseActivity activity, final FlowPackCallback callback) {
        // Raw NetworkAsyncTask subclass; the typed helpers below are reached through the Object
        // overrides with casts.
        NetworkAsyncTask<Void, Void, FlowPackStatusInfo> task
                = new NetworkAsyncTask(activity) {

            private Exception exception;

            @Override
            protected Object doInBackground(Object[] params) {
                return queryStatusInBackground((Void[])params);
            }

            @Override
            protected void onPostExecute(Object result) {
                deliverStatus((FlowPackStatusInfo)result);
            }

            protected FlowPackStatusInfo queryStatusInBackground(Void... params) {
                FlowPackStatusInfo info = null;
                try {
                    // Must run first, because familyApi is used right after it.
                    ensureFamilyApi();

                    info = familyApi.getFlowPackStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                }
                return info;
            }

            protected void deliverStatus(FlowPackStatusInfo info) {
                // Skips the callback once the activity is finishing, so it is not called for a
                // closing screen.
                if (activity.isFinishing()) return;

                if (callback != null) {
                    // On failure, info is null and exception holds the cause.
                    callback.onStatus(info, exception);
                }
            }
        };

        // Registered before execution starts, so teardown of the activity also covers a task that
        // has not run yet.
        activity.autoCancel(task);

        return task.executeOnExecutor(activity.getSerialExecutor());
    }

    /**
     * 更新流量包信息。
     *
     * @param activity  Activity
     * @param value     流量包设置值
     * @param callback  更新结果回调
     *
     * @return  用于取消更新流量包任务的操作句柄
     */
    public BackgroundTask updateFlowPack(BaseActivity activity, final int value, final FlowPackCallback callback) {
        NetworkAsyncTask<Void, Void, Boolean> task = new NetworkAsyncTask(activity) {

            private Exception exception;

            @Override
            protected Object doInBackground(Object[] params) {
                return updateInBackground((Void[])params);
            }

            @Override
            protected void onPostExecute(Object result) {
                deliverResult((Boolean)result);
            }

            protected Boolean updateInBackground(Void... params) {
                boolean success = false;
                try {
                    ensureFamilyApi();

                    // The family id is read in the background step when the task runs, not when
                    // updateFlowPack is called.
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    familyApi.updateFlowPack(familyId, value);
                    // Reached only if updateFlowPack returns without throwing; any exception
                    // leaves success false.
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                }
                return success;
            }

            protected void deliverResult(Boolean result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    // Here the result is true with a null exception, or false with the caught
                    // exception.
                    callback.onUpdated(result, exception);
                }
            }

        };

        activity.autoCancel(task);

        // The serial executor makes a query and an update started from the same activity run one
        // after the other rather than together.
        return task.executeOnExecutor(activity.getSerialExecutor());
    }

}
