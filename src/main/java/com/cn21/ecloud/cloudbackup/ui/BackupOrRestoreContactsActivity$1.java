package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

class BackupOrRestoreContactsActivity$1 implements View.OnClickListener {
    final BackupOrRestoreContactsActivity activity;

    BackupOrRestoreContactsActivity$1(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
        activity = backuporrestorecontactsactivity;
    }

    /**
     * Cancels any running sync mission before closing; the null check covers a service that has
     * not connected yet.
     */
    public void onClick(View view) {
        UiEventCollector.callOnClick(view);
        activity.confirmDialog.dismiss();
        if (activity.syncService != null) {
            activity.syncService.cancelCurrentMission();
        }
        activity.finish();
    }
}
