/*
 * Passes image events on to the owning activity. A drag refreshes its UI, and a click shows the
 * image in its picture fragment. A scale event resizes the backup and delete icons so that at most
 * one of them is enlarged at a time. The scaling goes through NineOldAndroids' ViewHelper rather
 * than the View methods.
 */
package com.cn21.ecloud.cloudbackup.ui.manual;

import com.nineoldandroids.view.ViewHelper;

class ManualBackupImageObserver implements ImageStateObserver {
    final ManualBackupActivity activity;

    ManualBackupImageObserver(ManualBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrag() {
        activity.updateUI();
    }

    @Override
    public void onClick(String image) {
        activity.mPicDisplayFragment.show(image);
    }

    // state 3 enlarges the backup icon, state 4 the delete icon; any other state resets both
    @Override
    public void onScale(int state, float scale) {
        // The icon that is not being enlarged is reset to 1, so going straight from state 3 to
        // state 4 does not leave the first icon scaled.
        if (state == 3) {
            ViewHelper.setScaleX(activity.mDeleteIcon, 1);
            ViewHelper.setScaleY(activity.mDeleteIcon, 1);

            ViewHelper.setScaleX(activity.mBackupIcon, scale);
            ViewHelper.setScaleY(activity.mBackupIcon, scale);
        } else if (state == 4) {
            ViewHelper.setScaleX(activity.mBackupIcon, 1);
            ViewHelper.setScaleY(activity.mBackupIcon, 1);

            ViewHelper.setScaleX(activity.mDeleteIcon, scale);
            ViewHelper.setScaleY(activity.mDeleteIcon, scale);
        } else {
            ViewHelper.setScaleX(activity.mBackupIcon, 1);
            ViewHelper.setScaleY(activity.mBackupIcon, 1);

            ViewHelper.setScaleX(activity.mDeleteIcon, 1);
            ViewHelper.setScaleY(activity.mDeleteIcon, 1);
        }
    }
}
