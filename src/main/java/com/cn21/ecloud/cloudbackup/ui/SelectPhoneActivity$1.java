package com.cn21.ecloud.cloudbackup.ui;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.task.TaskCallback;

import java.util.List;

class SelectPhoneActivity$1
  implements TaskCallback
{
  final SelectPhoneActivity activity;

  SelectPhoneActivity$1(SelectPhoneActivity activity)
  {
    this.activity = activity;
  }

  public void callback(Object result)
  {
    // The global error flag wins over any result. Both the content and the empty layouts are
    // hidden.
    if (Settings.getErrorStateSetting())
    {
      if (this.activity.mIndictor != null)
        this.activity.mIndictor.dismiss();
      this.activity.contentLayout.setVisibility(8);
      this.activity.progress_emptyResult_layout.setVisibility(8);
      this.activity.cloudbackup_error_state.setVisibility(0);
    }
    else
    {
      List list = (List)result;
      // Here a null list closes the screen with RESULT_OK instead of showing an empty notice.
      if (list != null)
      {
        this.activity.addView(list);
        this.activity.contentLayout.setVisibility(0);
        this.activity.progress_emptyResult_layout.setVisibility(8);
        if (this.activity.mIndictor != null)
          this.activity.mIndictor.dismiss();
      }
      else
      {
        this.activity.setResult(-1);
        this.activity.finish();
      }
    }
  }
}
