/*
 * Per-row holder kept as the row view's tag. The constructor injects the annotated widgets from
 * the row view. The plain fields carry row state between bindView, the approve and reject flow and
 * icon loading.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.family.R;
import com.cn21.lib.util.TaskHandle;

class GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder
{
  /**
   * Read by bindView: true shows only tvStatusFinal, false shows the approve and reject views.
   */
  boolean finished;
  /**
   * The last task started for this row, either an icon load or an audit; each new start overwrites
   * it.
   */
  TaskHandle pendingTask;

  @InjectView(R.id.tv_status_cancel)
  TextView tvStatusCancel;

  @InjectView(R.id.tv_status_final)
  TextView tvStatusFinal;

  @InjectView(R.id.tv_status_ok)
  TextView tvStatusOk;

  @InjectView(R.id.user_description)
  TextView userDescription;

  @InjectView(R.id.user_icon)
  ImageView userIcon;

  @InjectView(R.id.user_name)
  TextView userName;
  final GroupApplyMsgItemListWorker$MsgLineItemWorker itemWorker;

  GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder(GroupApplyMsgItemListWorker$MsgLineItemWorker paramMsgLineItemWorker, View paramView)
  {
    this.itemWorker = paramMsgLineItemWorker;
    ButterKnife.inject(this, paramView);
  }
}
