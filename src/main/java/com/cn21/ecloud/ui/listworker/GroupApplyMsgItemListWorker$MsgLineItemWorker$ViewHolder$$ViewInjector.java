/*
 * Fills the six view fields of an apply-message row holder from a source object, each looked up by
 * id and cast to its widget type, and reset nulls all six. The holder's constructor triggers this
 * through ButterKnife.inject. A row layout that lacks any of these ids therefore fails when the
 * row is created, not when it is bound.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$Injector;

import com.cn21.ecloud.family.R;

public class GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder$$ViewInjector<T extends GroupApplyMsgItemListWorker$MsgLineItemWorker$ViewHolder>
  implements ButterKnife$Injector<T>
{
  @Override
  public void inject(ButterKnife$Finder paramFinder, T paramT, Object paramObject)
  {
    paramT.userIcon = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.user_icon, "field 'userIcon'"), R.id.user_icon, "field 'userIcon'"));
    paramT.userName = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.user_name, "field 'userName'"), R.id.user_name, "field 'userName'"));
    paramT.userDescription = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.user_description, "field 'userDescription'"), R.id.user_description, "field 'userDescription'"));
    // The three status views are injected together; bindView later shows either tvStatusOk and
    // tvStatusCancel or tvStatusFinal alone.
    paramT.tvStatusOk = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_status_ok, "field 'tvStatusOk'"), R.id.tv_status_ok, "field 'tvStatusOk'"));
    paramT.tvStatusCancel = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_status_cancel, "field 'tvStatusCancel'"), R.id.tv_status_cancel, "field 'tvStatusCancel'"));
    paramT.tvStatusFinal = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_status_final, "field 'tvStatusFinal'"), R.id.tv_status_final, "field 'tvStatusFinal'"));
  }

  @Override
  public void reset(T paramT)
  {
    // reset drops only the widget references; the holder's finished flag and pendingTask are left
    // as they are.
    paramT.userIcon = null;
    paramT.userName = null;
    paramT.userDescription = null;
    paramT.tvStatusOk = null;
    paramT.tvStatusCancel = null;
    paramT.tvStatusFinal = null;
  }
}
