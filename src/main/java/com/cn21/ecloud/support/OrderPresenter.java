/*
 * Runs each broadband, order and family request of the family API as a NetworkAsyncTask bound to
 * one activity. Every task calls ensureFamilyApi and then a single familyApi method in
 * doInBackground, storing any exception in mException. In onPostExecute it drops the outcome if
 * the activity is finishing, and otherwise calls the matching success or failure method of
 * OrderCallback. Each public method registers its task with activity.autoCancel, starts it on the
 * activity's main executor and returns it. Some tasks judge success by a non-null result and
 * others by the absence of an exception, which decides whether a failure callback can get a null
 * exception.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.BroadbandList;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;
import com.cn21.sdk.family.netapi.bean.Family;

import java.util.ArrayList;

public class OrderPresenter {
    /**
     * Supplies the task context, the autoCancel registration, the executor and the isFinishing
     * check used by every request.
     */
    private BaseActivity activity;
    /**
     * May be null; each onPostExecute checks it before calling.
     */
    private OrderCallback callback;

    public OrderPresenter(BaseActivity activity, OrderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Success is judged by a non-null result. If getBroadbandInfo returns null without throwing,
     * onBroadbandFailed is called with a null exception.
     */
    public BackgroundTask queryBroadbandInfo() {
        NetworkAsyncTask<Void, Void, BroadbandInfo> task = new NetworkAsyncTask<Void, Void, BroadbandInfo>(activity) {
            private Exception mException;

            @Override
            protected BroadbandInfo doInBackground(Void... params) {
                try {
                    // Called inside the try, so a failure to set up familyApi is reported through
                    // the failure callback like any API error.
                    ensureFamilyApi();
                    return familyApi.getBroadbandInfo();
                } catch(Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(BroadbandInfo result) {
                // Once the activity is finishing, neither callback runs and the result or error is
                // dropped.
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (result != null) {
                        callback.onBroadbandInfo(result);
                    } else {
                        callback.onBroadbandFailed(mException);
                    }
                }
            }
        };

        // The task is registered with the activity before it is started; the returned task also
        // lets the caller keep a handle on it.
        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * The request sent is familyApi.sendSms with the three arguments. With a Void result, success
     * means sendSms did not throw.
     */
    public BackgroundTask updateCredentials(final String account, final String password, final String ticket) {
        NetworkAsyncTask<Void, Void, Void> task = new NetworkAsyncTask<Void, Void, Void>(activity) {
            private Exception mException;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    familyApi.sendSms(account, password, ticket);
                } catch(Exception e) {
                    e.printStackTrace();
                    mException = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    // Judged by the exception, since the result is always null here.
                    if (mException == null) {
                        callback.onCredentialsUpdated();
                    } else {
                        callback.onCredentialsFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Success is judged by mException, not by the result, so a null BroadbandInfo from
     * getBroadbandByAccount reaches onBroadbandByCode as null.
     */
    public BackgroundTask queryBroadbandByCode(final String code) {
        NetworkAsyncTask<Void, Void, BroadbandInfo> task = new NetworkAsyncTask<Void, Void, BroadbandInfo>(activity) {
            private Exception mException;

            @Override
            protected BroadbandInfo doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    return familyApi.getBroadbandByAccount(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(BroadbandInfo result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (mException == null) {
                        callback.onBroadbandByCode(result);
                    } else {
                        callback.onBroadbandByCodeFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Sends provinceCode and areaCode as they are when CommonUtils.isPrefix44 accepts
     * provinceCode. Otherwise it maps provinceCode, areaCode and cityName to two order codes
     * through the cached province list before calling createFamilyByCode.
     */
    public BackgroundTask createFamilyOrder(final String account, final int lineType,
                                            final String provinceCode,
                                            final String areaCode,
                                            final String cityName) {
        NetworkAsyncTask<Void, Void, Family> task = new NetworkAsyncTask<Void, Void, Family>(activity) {
            private Exception mException;

            @Override
            protected Family doInBackground(Void... params) {
                try {
                    String proCode = provinceCode;
                    String aroCode = areaCode;

                    ensureFamilyApi();
                    // Example: when isPrefix44(provinceCode) is true, proCode and aroCode keep the
                    // caller's values. When it is false, both are replaced by the codes found
                    // below.
                    if (!CommonUtils.isPrefix44(provinceCode)) {
                        //本地没有省市级别的信息 调接口获取
                        if (AppState.provinceList == null ||
                                AppState.provinceList.provinceList == null ||
                                AppState.provinceList.provinceList.isEmpty()) {

                            AppState.provinceList = familyApi.getProvinceList();
                        }
                        // Checked again after the fetch, so a null or empty reply stops the order
                        // with an exception that reaches onOrderFailed.
                        if(AppState.provinceList == null ||
                                AppState.provinceList.provinceList == null ||
                                AppState.provinceList.provinceList.isEmpty()) {
                            Logger2.debug("orderLX", "error!!!provinceList is null");
                            throw new Exception("get getProvinceCodeList error");
                        }
                        //获取index :0- provinceCode， 1- cityCode
                        ArrayList<String> index = CommonUtils.findProvinceCityCodes(provinceCode, areaCode, cityName);
                        // With fewer than two codes the order stops. Any entries after the second
                        // are ignored.
                        if(index.size() < 2){
                            Logger2.debug("orderLX", "error!!!get order code  error: proviceCode:" + provinceCode + " areaCode:" + areaCode + "cityName:" + cityName);
                            throw new Exception("get order code  error");
                        }
                        proCode = index.get(0);
                        aroCode = index.get(1);
                    }

                    return familyApi.createFamilyByCode(account, lineType, proCode, aroCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Family result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    // A null Family returned without an exception still goes to onOrderFailed,
                    // with a null argument.
                    if (result != null) {
                        callback.onOrderFamily(result);
                    } else {
                        callback.onOrderFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Success is judged by a non-null status, so a null reply without an exception gives
     * onEnjoyPackStatusFailed(null).
     */
    public BackgroundTask queryEnjoyPackStatus(final String code) {
        NetworkAsyncTask<Void, Void, EnjoyPackStatusInfo> task = new NetworkAsyncTask<Void, Void, EnjoyPackStatusInfo>(activity) {
            private Exception mException;

            @Override
            protected EnjoyPackStatusInfo doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    return familyApi.getEnjoyPackStatus(code);
                } catch(Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(EnjoyPackStatusInfo result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (result != null) {
                        callback.onEnjoyPackStatus(result);
                    } else {
                        callback.onEnjoyPackStatusFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Sends familyApi.stopQos(code). Success means stopQos did not throw, since there is no result
     * to inspect.
     */
    public BackgroundTask deleteEnjoyPack(final String code) {
        NetworkAsyncTask<Void, Void, Void> task = new NetworkAsyncTask<Void, Void, Void>(activity) {
            private Exception mException;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    familyApi.stopQos(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    mException = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (mException == null) {
                        callback.onEnjoyPackDeleted();
                    } else {
                        callback.onDeleteFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Calls familyApi.queryBroadbandByCode. Success is judged by a non-null list, so a null reply
     * gives onBroadbandListFailed(null).
     */
    public BackgroundTask queryBroadbandList(final String code) {
        NetworkAsyncTask<Void, Void, BroadbandList> task = new NetworkAsyncTask<Void, Void, BroadbandList>(activity) {
            private Exception mException;

            @Override
            protected BroadbandList doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    return familyApi.queryBroadbandByCode(code);
                } catch(Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(BroadbandList result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (result != null) {
                        callback.onBroadbandList(result);
                    } else {
                        callback.onBroadbandListFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * When the network type is not wifi, this returns null at once: no task is created or
     * registered and no callback fires, so callers must allow a null return.
     */
    public BackgroundTask queryWifiBroadbandList(final String code) {
        String networkType = NetworkUtils.getNetworkType(ApplicationEx.app);
        // The literal is the receiver, so a null network type fails the test without throwing.
        // "WIFI" and "wifi" both pass.
        if (!"wifi".equalsIgnoreCase(networkType)) return null;

        NetworkAsyncTask<Void, Void, BroadbandList> task = new NetworkAsyncTask<Void, Void, BroadbandList>(activity) {
            private Exception mException;

            @Override
            protected BroadbandList doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    // Calls queryBroadbandList with null as the first argument and the code as the
                    // second.
                    return familyApi.queryBroadbandList(null, code);
                } catch(Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(BroadbandList result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (result != null) {
                        callback.onWifiBroadbandList(result);
                    } else {
                        callback.onWifiBroadbandListFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Binding is done by familyApi.verifyCode(bid, code, carrierId). Success means it did not
     * throw.
     */
    public BackgroundTask bindBroadband(final String bid, final String code, final String carrierId) {
        NetworkAsyncTask<Void, Void, Void> task = new NetworkAsyncTask<Void, Void, Void>(activity) {
            private Exception mException;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    familyApi.verifyCode(bid, code, carrierId);
                } catch (Exception e) {
                    e.printStackTrace();
                    mException = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (mException == null) {
                        callback.onBindSucceeded();
                    } else {
                        callback.onBindFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Success is judged by a non-null Family from getFamilyInfo; a null reply gives
     * onFamilyFailed(null).
     */
    public BackgroundTask queryFamily() {
        NetworkAsyncTask<Void, Void, Family> task = new NetworkAsyncTask<Void, Void, Family>(activity) {
            private Exception mException;

            @Override
            protected Family doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    return familyApi.getFamilyInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Family result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (result != null) {
                        callback.onFamilyQueried(result);
                    } else {
                        callback.onFamilyFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * Passes both arguments to familyApi.queryFamily. Success is judged by a non-null Family, as
     * in queryFamily.
     */
    public BackgroundTask queryFamilyByName(final String familyName, final String familyUserId) {
        NetworkAsyncTask<Void, Void, Family> task = new NetworkAsyncTask<Void, Void, Family>(activity) {
            private Exception mException;

            @Override
            protected Family doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    return familyApi.queryFamily(familyName, familyUserId);
                } catch(Exception e) {
                    e.printStackTrace();
                    mException = e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Family result) {
                if (activity.isFinishing()) return;

                if (callback != null) {
                    if (result != null) {
                        callback.onFamilyByNameQueried(result);
                    } else {
                        callback.onFamilyByNameFailed(mException);
                    }
                }
            }
        };

        activity.autoCancel(task);
        task.executeOnExecutor(activity.getMainExecutor());
        return task;
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the events
     * it handles and the others are ignored. Each request calls exactly one of its success and
     * failure pair, unless the activity is finishing or the callback is null.
     */
    public static class OrderCallback {
        public void onBroadbandInfo(BroadbandInfo broadbandInfo) { }

        public void onBroadbandList(BroadbandList bl) { }

        public void onEnjoyPackStatus(EnjoyPackStatusInfo epsi) { }

        public void onOrderFamily(Family family) { }

        public void onBroadbandByCode(BroadbandInfo broadbandInfo) { }

        public void onWifiBroadbandList(BroadbandList bl) { }

        public void onFamilyQueried(Family family) { }

        public void onFamilyByNameQueried(Family family) { }

        /**
         * The failure methods whose request judges success by a non-null result can receive null:
         * onBroadbandFailed, onOrderFailed, onEnjoyPackStatusFailed, onBroadbandListFailed,
         * onWifiBroadbandListFailed, onFamilyFailed and onFamilyByNameFailed. The others always
         * get the caught exception.
         */
        public void onBroadbandFailed(Exception e) { }

        public void onCredentialsFailed(Exception e) { }

        public void onBroadbandByCodeFailed(Exception e) { }

        public void onOrderFailed(Exception e) { }

        public void onDeleteFailed(Exception e) { }

        public void onBroadbandListFailed(Exception e) { }

        public void onWifiBroadbandListFailed(Exception e) { }

        public void onBindFailed(Exception e) { }

        public void onEnjoyPackStatusFailed(Exception e) { }

        public void onFamilyFailed(Exception e) { }

        public void onFamilyByNameFailed(Exception e) { }

        /**
         * These three no-argument methods answer the Void requests (sendSms, stopQos, verifyCode)
         * and fire only when no exception was caught.
         */
        public void onCredentialsUpdated() { }

        public void onEnjoyPackDeleted() { }

        public void onBindSucceeded() { }
    }
}
