/*
 * Renders one apply-message row. createView inflates the row layout and tags it with a ViewHolder.
 * bindView fills the name, join message, icon and status views from an AuditMember. startAudit and
 * loadIcon launch background tasks on the owning activity's executors and store each one as the
 * holder's pendingTask. Both task paths cast the list worker's context to BaseActivity, so that
 * context must be a BaseActivity.
 */
package com.cn21.ecloud.ui.listworker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn21.ecloud.analysis.bean.AuditMember;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.list.ItemWorker;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.BaseTask;
import com.cn21.lib.util.BackgroundTask;
import com.cn21.lib.util.LogUtil;

class GroupApplyMsgItemListWorker$MsgLineItemWorker
  implements ItemWorker
{
  final GroupApplyMsgItemListWorker listWorker;

  GroupApplyMsgItemListWorker$MsgLineItemWorker(GroupApplyMsgItemListWorker paramGroupApplyMsgItemListWorker)
  {
    this.listWorker = paramGroupApplyMsgItemListWorker;
  }

  @Override
  public View createView(int paramInt, ViewGroup paramViewGroup)
  {
    View localView = LayoutInflater.from(this.listWorker.mContext).inflate(R.layout.group_apply_msg_item_show, null, false);
    // bindView reads this tag back, so every view it receives must come from createView.
    localView.setTag(new GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder(this, localView));
    return localView;
  }

  @Override
  public void bindView(View paramView, Object paramObject, ViewGroup paramViewGroup, int paramInt)
  {
    AuditMember localAuditMember = (AuditMember)paramObject;
    // The cast fails for any item object that is not an AuditMember.
    GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder localViewHolder = (GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder)paramView.getTag();
    localViewHolder.userDescription.setText(localAuditMember.joinMsg);
    String str1 = localAuditMember.nickName;
    SpannableString localSpannableString;
    if (TextUtils.isEmpty(str1))
    {
      String str4 = localAuditMember.userAccount;
      localSpannableString = new SpannableString(str4);
      // With no nickname the whole account is grey. Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
      localSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, str4.length(), 18);
    }
    else
    {
      // Account is shown grey in brackets after the nickname
      String str3 = str1 + "(" + localAuditMember.userAccount + ")";
      localSpannableString = new SpannableString(str3);
      // For nickname "Ann" and account "a1", str3 is "Ann(a1)", i is 3 and j is 7, so the grey
      // span covers "(a1)" with both brackets.
      int i = str3.indexOf("(");
      int j = str3.indexOf(")") + 1;
      localSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), i, j, 18);
    }
    LogUtil.i("GroupApplyMsgItemListWorker", "spannableString = " + localSpannableString);
    // The default icon is set before loading, so a reused row shows it until the cached or loaded
    // bitmap arrives.
    localViewHolder.userIcon.setImageResource(R.drawable.setting_user_icon);
    String str2 = localAuditMember.icon;
    // The position is widened to long and used as the bitmap cache key.
    loadIcon(localViewHolder.userIcon, str2, paramInt, localViewHolder);
    localViewHolder.userIcon.setTag(Long.valueOf(paramInt));
    localViewHolder.userName.setText(localSpannableString);
    // 8 is View.GONE and 0 is View.VISIBLE. The branch below sets all three views again, so the
    // result depends only on holder.finished.
    localViewHolder.tvStatusOk.setVisibility(8);
    localViewHolder.tvStatusCancel.setVisibility(8);
    localViewHolder.tvStatusFinal.setVisibility(0);
    if (localViewHolder.finished)
    {
      localViewHolder.tvStatusOk.setVisibility(8);
      localViewHolder.tvStatusCancel.setVisibility(8);
      localViewHolder.tvStatusFinal.setVisibility(0);
    }
    else
    {
      localViewHolder.tvStatusOk.setVisibility(0);
      localViewHolder.tvStatusCancel.setVisibility(0);
      localViewHolder.tvStatusFinal.setVisibility(8);
    }
    // Fresh listeners are attached on every bind, so a reused row acts on the member it now shows.
    localViewHolder.tvStatusOk.setOnClickListener(new MsgApproveListener(this, localAuditMember, localViewHolder));
    localViewHolder.tvStatusCancel.setOnClickListener(new MsgRejectListener(this, localAuditMember, localViewHolder));
  }

  @Override
  public void onItemClick(int paramInt, View paramView, ViewGroup paramViewGroup, Object paramObject)
  {
  }

  /**
   * Runs MsgApproveTask on the activity's task executor with the member, the long value and the
   * holder as arguments. It then stores the task as the holder's pendingTask, replacing any icon
   * task there, and registers it with the activity.
   */
  final void startAudit(AuditMember paramAuditMember, long paramLong, GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder paramViewHolder)
  {
    MsgApproveTask localMsgApproveTask = new MsgApproveTask(this, (BaseActivity)this.listWorker.mContext, paramViewHolder);
    ((BaseTask)localMsgApproveTask).execute(((BaseActivity)this.listWorker.mContext).getTaskExecutor(), new Object[] { paramAuditMember, Long.valueOf(paramLong), paramViewHolder });
    paramViewHolder.pendingTask = localMsgApproveTask;
    ((BaseActivity)this.listWorker.mContext).registerTask(localMsgApproveTask);
  }

  private void loadIcon(ImageView paramImageView, String paramString, long paramLong, GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder paramViewHolder)
  {
    // Icons are cached by list position
    Bitmap localBitmap = (Bitmap)this.listWorker.bitmapCache.get(paramLong);
    // On a cache hit the bitmap is shown at once and no task starts, so pendingTask keeps its
    // previous value.
    if (localBitmap != null)
    {
      paramImageView.setImageBitmap(localBitmap);
      return;
    }
    // The value returned by execute is both saved as the holder's pendingTask and registered with
    // the activity. The image view, url, key and holder are passed as the task's arguments.
    BackgroundTask localTask = (BackgroundTask)(paramViewHolder.pendingTask = new IconLoadTask(this, (BaseActivity)this.listWorker.mContext, paramLong).execute(((BaseActivity)this.listWorker.mContext).getImageExecutor(), new Object[] { paramImageView, paramString, Long.valueOf(paramLong), paramViewHolder }));
    ((BaseActivity)this.listWorker.mContext).registerTask(localTask);
  }
}
