package com.cn21.ecloud.cloudbackup.ui;

import android.content.Intent;
import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

class PlayRecordActivity$1
  implements View.OnClickListener
{
  final PlayRecordActivity activity;

  PlayRecordActivity$1(PlayRecordActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    UiEventCollector.callOnClick(view);
    // finish() only schedules closing, so the launch below still runs and SeeCallLogActivity
    // replaces this screen.
    this.activity.finish();
    Intent intent = new Intent(this.activity, SeeCallLogActivity.class);
    this.activity.startActivity(intent);
  }
}
