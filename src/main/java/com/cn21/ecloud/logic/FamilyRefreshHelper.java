/*
 * Runs one background fetch of the current family's info, then stores the answer in
 * FamilySessionManager and posts the name event. The task is queued on the activity's serial
 * executor and registered through autoCancel, so refreshes run one after another.
 */
package com.cn21.ecloud.logic;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.Family;

import org.simple.eventbus.EventBus;

/**
 * Fetches the current family's info again (after its settings changed) and tells the screens
 * showing its name ("updateFamilyName").
 */
public class FamilyRefreshHelper {
    private final BaseActivity activity;

    public FamilyRefreshHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void refresh() {
        final long familyId = FamilySessionManager.getInstance().getFamilyId();
        // An id of zero or below starts no request.
        if (familyId <= 0) {
            return;
        }
        activity.autoCancel(new NetworkAsyncTask<Void, Void, Family>(activity) {
            @Override
            protected Family doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    return familyApi.getFamilyInfo(familyId);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Family family) {
                // The current id is read again because the family may have been switched while the
                // request ran; a reply for another family is dropped.
                if (family != null && family.id == FamilySessionManager.getInstance().getFamilyId()) {
                    FamilySessionManager.getInstance().setFamily(family);
                    EventBus.getDefault().post(Boolean.TRUE, "updateFamilyName");
                }
            }
        }.executeOnExecutor(activity.getSerialExecutor()));
    }
}
