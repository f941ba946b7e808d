/*
 * Fills the five view fields of a MsgItemListWorker ViewHolder from a message row layout, and
 * nulls them again on reset.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MsgItemListWorker$ViewHolder$$ViewInjector<T extends MsgItemListWorker.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted field name
    // goes into that error. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_msg_center_item_pic, "field 'ivMsgCenterItemPic'");
    target.ivMsgCenterItemPic = finder.castView(view, R.id.iv_msg_center_item_pic, "field 'ivMsgCenterItemPic'");
    view = finder.findRequiredView(source, R.id.iv_msg_center_item_pic_status, "field 'ivMsgCenterItemPicStatus'");
    target.ivMsgCenterItemPicStatus = finder.castView(view, R.id.iv_msg_center_item_pic_status, "field 'ivMsgCenterItemPicStatus'");
    view = finder.findRequiredView(source, R.id.rl_msg_center_item_pic, "field 'rlMsgCenterItemPic'");
    target.rlMsgCenterItemPic = finder.castView(view, R.id.rl_msg_center_item_pic, "field 'rlMsgCenterItemPic'");
    view = finder.findRequiredView(source, R.id.tv_msg_center_item_content, "field 'tvMsgCenterItemContent'");
    target.tvMsgCenterItemContent = finder.castView(view, R.id.tv_msg_center_item_content, "field 'tvMsgCenterItemContent'");
    view = finder.findRequiredView(source, R.id.ll_msg_center_item, "field 'llMsgCenterItem'");
    target.llMsgCenterItem = finder.castView(view, R.id.ll_msg_center_item, "field 'llMsgCenterItem'");
  }

  @Override public void reset(T target) {
    // Clearing all five references makes the holder drop its hold on the row's views.
    target.ivMsgCenterItemPic = null;
    target.ivMsgCenterItemPicStatus = null;
    target.rlMsgCenterItemPic = null;
    target.tvMsgCenterItemContent = null;
    target.llMsgCenterItem = null;
  }
}
