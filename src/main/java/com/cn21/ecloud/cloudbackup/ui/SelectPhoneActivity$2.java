package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;

import java.util.List;

class SelectPhoneActivity$2
  implements View.OnClickListener
{
  final SelectPhoneActivity activity;
  final int tempPosition;
  final List lists;

  SelectPhoneActivity$2(SelectPhoneActivity activity, int tempPosition, List lists)
  {
    this.activity = activity;
    this.tempPosition = tempPosition;
    this.lists = lists;
  }

  public void onClick(View view)
  {
    UiEventCollector.callOnClick(view);
    // The position is fixed when each row's listener is built, so every row picks its own entry
    // from lists.
    this.activity.position = this.tempPosition;
    this.activity.PhoneName = ((String)this.lists.get(this.activity.position));
    Settings.changePhoneName(this.activity.PhoneName);
    // -1 is Activity.RESULT_OK, sent after the chosen name is handed to Settings.
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
