package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

/**
 * Records the click for UI event collection, then closes the activity.
 */
class AutoSettingActivity$1 implements View.OnClickListener {
    final AutoSettingActivity activity;

    AutoSettingActivity$1(AutoSettingActivity autosettingactivity) {
        activity = autosettingactivity;
    }

    public void onClick(View view) {
        UiEventCollector.callOnClick(view);
        activity.finish();
    }
}
