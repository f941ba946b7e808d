package com.cn21.ecloud.cloudbackup.ui;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.task.TaskCallback;

import java.util.List;

class OneKeySelectActivity$1
  implements TaskCallback
{
  final OneKeySelectActivity activity;

  OneKeySelectActivity$1(OneKeySelectActivity activity)
  {
    this.activity = activity;
  }

  public void callback(Object result)
  {
    // The global error flag wins over any result, and the list is then ignored.
    if (Settings.getErrorStateSetting())
    {
      if (this.activity.mIndictor != null)
        this.activity.mIndictor.dismiss();
      // 0 is View.VISIBLE.
      this.activity.cloudbackup_error_state.setVisibility(0);
    }
    else
    {
      List list = (List)result;
      // Only null shows the empty notice. An empty non-null list still goes through addView.
      if (list != null)
      {
        this.activity.addView(list);
        this.activity.contentLayout.setVisibility(0);
        if (this.activity.mIndictor != null)
          this.activity.mIndictor.dismiss();
        // 8 is View.GONE.
        this.activity.progress_emptyResult_layout.setVisibility(8);
      }
      else
      {
        if (this.activity.mIndictor != null)
          this.activity.mIndictor.dismiss();
        this.activity.cloudbackup_null.setVisibility(0);
      }
    }
  }
}
