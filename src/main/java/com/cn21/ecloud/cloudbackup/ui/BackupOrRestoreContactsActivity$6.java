package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

class BackupOrRestoreContactsActivity$6 implements View.OnClickListener {
    final BackupOrRestoreContactsActivity activity;

    BackupOrRestoreContactsActivity$6(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
        activity = backuporrestorecontactsactivity;
    }

    /**
     * Dismisses the one-time confirm dialog without starting a mission.
     */
    public void onClick(View view) {
        UiEventCollector.callOnClick(view);
        if (activity.confirmDialogOnce != null) {
            activity.confirmDialogOnce.dismiss();
        }
    }
}
