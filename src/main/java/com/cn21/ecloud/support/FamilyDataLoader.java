/*
 * load() fetches the family in the background on the activity's serial executor and applies the
 * result on the main thread. The task is handed to the activity's autoCancel.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.Family;

import org.simple.eventbus.EventBus;

/**
 * Refreshes the current family's information from the server when the family cloud's root is
 * shown: the session's family is replaced and "updateFamilyName" subscribers are told. A failure
 * keeps the family already held.
 */
public class FamilyDataLoader {
    private final BaseActivity activity;

    public FamilyDataLoader(BaseActivity activity) {
        this.activity = activity;
    }

    public void load() {
        // The id is read once, on the calling thread, before the task runs.
        final long familyId = FamilySessionManager.getInstance().getFamilyId();
        activity.autoCancel(new NetworkAsyncTask<Void, Void, Family>(activity) {
            @Override
            protected Family doInBackground(Void... params) {
                try {
                    // The family api is made ready first. Any exception, including a failed
                    // request, becomes a null result.
                    ensureFamilyApi();
                    return familyApi.getFamilyInfo(familyId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Family family) {
                // A null family, or an activity that is already finishing, leaves the session and
                // the subscribers untouched.
                if (family != null && !activity.isFinishing()) {
                    FamilySessionManager.getInstance().setFamily(family);
                    // Subscribers to the tag "updateFamilyName" receive true, and only after the
                    // session already holds the new family.
                    EventBus.getDefault().post(true, "updateFamilyName");
                }
            }
        }.executeOnExecutor(activity.getSerialExecutor()));
    }
}
