package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

/**
 * Handles the dialog's dismiss-only button.
 */
class BackupOrRestoreOtherEnterActivity$2
  implements View.OnClickListener
{
  final BackupOrRestoreOtherEnterActivity activity;

  BackupOrRestoreOtherEnterActivity$2(BackupOrRestoreOtherEnterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    UiEventCollector.callOnClick(view);
    // Closes the dialog, if any, without touching mission state.
    if (this.activity.confirmDialogOnce != null)
      this.activity.confirmDialogOnce.dismiss();
  }
}
