package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

class BackupOrRestoreContactsActivity$2 implements View.OnClickListener {
    final BackupOrRestoreContactsActivity activity;

    BackupOrRestoreContactsActivity$2(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
        activity = backuporrestorecontactsactivity;
    }

    /**
     * Dismisses the confirm dialog only; the mission and activity keep running.
     */
    public void onClick(View view) {
        UiEventCollector.callOnClick(view);
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
        }
    }
}
