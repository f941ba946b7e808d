/*
 * Checks whether the current family member has space rewards to show, skipping the query on a day
 * already recorded in AppPreferences. When the stored date is not today, it fetches member
 * statistics for the current family and may show a SpaceRewardsDialog with the data size. The date
 * is saved only for certain endTime values. After a successful fetch, onRewardsChecked runs either
 * when the dialog is dismissed or at once if no dialog is shown.
 */
package com.cn21.ecloud.support;

import android.content.DialogInterface;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.SpaceRewardsDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.MemberStatistics;

public class SpaceRewardsChecker {

    private BaseActivity activity;

    public SpaceRewardsChecker(BaseActivity activity) {
        this.activity = activity;
    }

    public void checkSpaceRewards() {
        // Any stored value other than today's date string from DateUtil triggers a fetch.
        String queryFlag = AppPreferences.getSpaceRewardsQueryDate(activity);
        if (!queryFlag.equals(DateUtil.getCurrentDate())){
            fetchMemberStatistics();
        } else {
            onRewardsChecked();
        }
    }

    private void fetchMemberStatistics() {
        BackgroundTask familyStatisticsTask = new NetworkAsyncTask<Void, Void, MemberStatistics>(activity) {
            @Override
            protected MemberStatistics doInBackground(Void... voids) {
                MemberStatistics statistics = null;
                try {
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    ensureFamilyApi();
                    statistics = familyApi.getMemberStatistics(familyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return statistics;
            }

            @Override
            protected void onPostExecute(MemberStatistics memberStatistics) {
                handleStatistics(memberStatistics);
            }

            protected void handleStatistics(MemberStatistics statistics) {
                // A failed fetch returns without saving the date or calling onRewardsChecked, so
                // the next check queries again.
                if (statistics == null)
                    return;

                // Only endTime values 0 and 1 mark the day as checked; any other value lets a
                // later call query again on the same day.
                if (statistics.endTime == 0 || statistics.endTime == 1)
                    AppPreferences.setSpaceRewardsQueryDate(activity, DateUtil.getCurrentDate());
                // Example: endTime 0 with dataSize 512 saves the date and shows the dialog;
                // endTime 1 saves the date with no dialog; endTime 0 with dataSize 0 saves the
                // date with no dialog.
                if (!activity.isFinishing() && statistics.endTime == 0 && statistics.dataSize > 0) {
                    SpaceRewardsDialog spaceRewardsDialog = new SpaceRewardsDialog(activity, statistics.dataSize);
                    spaceRewardsDialog.show();
                    // With a dialog shown, onRewardsChecked waits until the user dismisses it.
                    spaceRewardsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onRewardsChecked();
                        }
                    });
                } else {
                    onRewardsChecked();
                }
            }
        }.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(familyStatisticsTask);
    }

    private void onRewardsChecked() {
        if (activity != null) {
            if (!activity.isFinishing()) {

            }
        }
    }
}
