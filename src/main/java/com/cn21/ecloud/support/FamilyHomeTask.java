/*
 * Wraps two family operations tied to a BaseActivity: loading the family list and quitting a
 * family. Each runs as a network task on the activity's JIT executor and is handed to autoCancel.
 * Results are kept in shared AppState. A loaded list replaces AppState.familyList, and a
 * successful quit removes that family from it. Both operations report through the same
 * FamilyListListener's onSuccess or onFailure, and the loaded, failed and quit outcomes are each
 * logged as analytics events.
 */
package com.cn21.ecloud.support;

import android.content.Context;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.FamilyList;

import java.util.List;

/**
 * 封装家庭家庭列表获取、退出家庭
 */
public class FamilyHomeTask {

    private Context mContext;
    private FamilyListListener mFamilyManagerListener;

    /**
     * The context is cast to BaseActivity for execution, cancellation and the finishing check, so
     * it must be a BaseActivity or the cast throws ClassCastException.
     */
    public FamilyHomeTask(Context context, FamilyListListener familyManagerListener) {
        this.mContext = context;
        this.mFamilyManagerListener = familyManagerListener;
    }

    /** The name some screens use for loadFamilyList. */
    public Cancelable load() {
        return loadFamilyList();
    }

    /**
     * Returns the started task so callers can cancel it; it is also registered with the activity's
     * autoCancel after it starts.
     */
    public Cancelable loadFamilyList() {
        BackgroundTask familyListTask = new NetworkAsyncTask<Void, Void, FamilyList>((BaseActivity) mContext) {

            LoadingDialog indicator = null;
            private Exception loadError;

            protected void onPreExecute() {
                super.onPreExecute();
                // The listener's onPreExecute is called only for list loading; quitFamily shows
                // its own dialog instead.
                if (mFamilyManagerListener != null)
                    mFamilyManagerListener.onPreExecute();
            }

            @Override
            protected FamilyList doInBackground(Void... params) {
                FamilyList fl = null;
                try {
                    ensureFamilyApi();
                    fl = familyApi.getFamilyList();
                } catch (Exception e) {
                    loadError = e;
                    e.printStackTrace();
                }
                return fl;
            }

            @Override
            protected void onPostExecute(FamilyList fl) {
                handleResult(fl);
            }

            protected void handleResult(FamilyList fl) {
                // Returning early for a finishing activity skips the listener, the AppState update
                // and the analytics event.
                if (mContext != null && ((BaseActivity) mContext).isFinishing())
                    return;
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }

                if (fl != null) {
                    // The global list is replaced by the server's families; removeFamilyLocally
                    // later edits this same list in place.
                    AppState.familyList = fl.families;
                    if (mFamilyManagerListener != null)
                        mFamilyManagerListener.onSuccess();
                    CommonUtils.trackEventWithParams(mContext, "family_visit_familylist_succeed", null);
                } else {
                    // The listener gets the caught exception, or null when the call returned null
                    // without throwing.
                    if (mFamilyManagerListener != null)
                        mFamilyManagerListener.onFailure(loadError);
                    CommonUtils.trackEventWithParams(mContext, "family_visit_familylist_failed", null);
                }
            }
        }.executeOnExecutor(((BaseActivity) mContext).getJITExcutor());
        ((BaseActivity) mContext).autoCancel(familyListTask);
        return familyListTask;
    }

    public void quitFamily(final long familyId) {
        BackgroundTask quitTask = new NetworkAsyncTask<Void, Void, Boolean>((BaseActivity) mContext) {

            LoadingDialog indicator = null;
            private Exception loadError;

            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created on each run and dismissed in handleQuitResult, unless the
                // activity is finishing by then.
                indicator = new LoadingDialog(mContext);
                indicator.setMessage("正在退出家庭云");
                indicator.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    familyApi.quitFamily(familyId);
                    // Success only means that quitFamily returned without throwing.
                    return true;
                } catch (Exception e) {
                    loadError = e;
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleQuitResult(result);
            }

            protected void handleQuitResult(Boolean ret) {
                if (mContext != null && ((BaseActivity) mContext).isFinishing())
                    return;
                if (indicator != null && indicator.isShowing())
                    indicator.dismiss();
                if (ret) {
                    // The family is removed locally before onSuccess, so the listener already sees
                    // the updated AppState.familyList.
                    removeFamilyLocally(familyId);

                    if (mFamilyManagerListener != null)
                        mFamilyManagerListener.onSuccess();
                    CommonUtils.trackEventWithParams(mContext, "family_quit", null);
                } else {
                    if (mFamilyManagerListener != null)
                        mFamilyManagerListener.onFailure(loadError);
                }
            }
        }.executeOnExecutor(((BaseActivity) mContext).getJITExcutor());
        ((BaseActivity) mContext).autoCancel(quitTask);
    }

    /**
     * Walks AppState.familyList by index and removes entries whose id matches, doing nothing when
     * no list has been loaded; for example, ids [5, 7] and familyId 7 remove index 1 and leave
     * [5].
     */
    private void removeFamilyLocally(long familyId) {
        if (AppState.familyList == null)
            return;
        List<Family> families = AppState.familyList;
        for (int i=0; i<families.size(); i++) {
            if (families.get(i).id == familyId)
                AppState.familyList.remove(i);
        }
    }

    public interface FamilyListListener {
        void onPreExecute();
        void onSuccess();
        void onFailure(Throwable t);
    }
}
