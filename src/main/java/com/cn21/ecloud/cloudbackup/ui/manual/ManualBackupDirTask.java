/*
 * Hands the activity's current path to the ManualFileHelper singleton in the background while a
 * non-cancelable indicator dialog is shown. Afterwards, unless the activity is finishing, it
 * dismisses the dialog and has the activity rebuild its fragment and then refresh its UI. The
 * indicator is created on the first pre-execute call and reused after that.
 */
package com.cn21.ecloud.cloudbackup.ui.manual;

import android.content.DialogInterface;

import com.cn21.ecloud.cloudbackup.api.sync.manual.ManualFileHelper;
import com.cn21.ecloud.cloudbackup.ui.widget.Indicator;
import com.cn21.sdk.android.util.AsyncFramework;

class ManualBackupDirTask extends AsyncFramework<Void, Void, Void> {
    final ManualBackupActivity activity;

    Indicator indicator = null;

    ManualBackupDirTask(ManualBackupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (indicator == null) {
            indicator = new Indicator(activity);
            // With setCancelable(false) the back key does not cancel the dialog, so the listener
            // below runs only if cancel is called on the dialog directly.
            indicator.setCancelable(false);
            indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
        indicator.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ManualFileHelper.getInstance().setDirPath(activity.mCurrPath);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Returning early here also skips dismissing the indicator, not just the UI refresh.
        if (activity.isFinishing())
            return;

        if (indicator != null && indicator.isShowing()) {
            indicator.dismiss();
        }

        activity.initFragment();
        activity.updateUI();
    }
}
