/*
 * Binds the row views of a file-list item to the fields of a CloudFileListWorker.ViewHolder, and
 * can clear them again. inject finds each required view in source by resource id, casts it to the
 * field's type and stores it on target. reset sets every one of those fields back to null. The
 * ViewHolder constructor runs inject through ButterKnife, so the row layout passed there must
 * contain every id listed here.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.yj.R;

/**
 * The class name follows ButterKnife's generated-injector naming pattern, which is how
 * ButterKnife.inject finds it at runtime. It is generic over the holder type so it can be called
 * with the concrete holder.
 */
public class CloudFileListWorker$ViewHolder$$ViewInjector<T extends CloudFileListWorker.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field is set in two steps. findRequiredView fails with an error naming the quoted field
   * if the id is missing from source, and castView fails the same way if the view has the wrong
   * type. No field is optional, so one missing or mistyped view stops the binding, and fields
   * after it stay unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The icon and time ids come from com.cn21.yj.R, while every other id uses
    // com.cn21.ecloud.family.R. Both must resolve to ids that exist in the inflated row layout.
    view = (View) finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, com.cn21.ecloud.family.R.id.name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.time, "field 'time'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.size, "field 'size'");
    target.size = (TextView) finder.castView(view, com.cn21.ecloud.family.R.id.size, "field 'size'");
    // The view with id iv_select_file is stored in the field action, so any failure message names
    // 'action' rather than the id.
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.iv_select_file, "field 'action'");
    target.action = (ImageView) finder.castView(view, com.cn21.ecloud.family.R.id.iv_select_file, "field 'action'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.star_icon, "field 'star'");
    target.star = (ImageView) finder.castView(view, com.cn21.ecloud.family.R.id.star_icon, "field 'star'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.file_item_show_op, "field 'showOp'");
    target.showOp = (ImageView) finder.castView(view, com.cn21.ecloud.family.R.id.file_item_show_op, "field 'showOp'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_file_operate, "field 'opLayout'");
    target.opLayout = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_file_operate, "field 'opLayout'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_share, "field 'opShare'");
    target.opShare = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_share, "field 'opShare'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_down, "field 'opDown'");
    target.opDown = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_down, "field 'opDown'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_downpic, "field 'opDownPic'");
    target.opDownPic = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_downpic, "field 'opDownPic'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_dlna, "field 'opDlna'");
    target.opDlna = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_dlna, "field 'opDlna'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_delete, "field 'opDelete'");
    target.opDelete = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_delete, "field 'opDelete'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_more, "field 'opMore'");
    target.opMore = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_more, "field 'opMore'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_unstar, "field 'opUnstar'");
    target.opUnstar = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_unstar, "field 'opUnstar'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_save, "field 'opSave'");
    target.opSave = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_save, "field 'opSave'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_rename, "field 'opRename'");
    target.opRename = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_rename, "field 'opRename'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_move, "field 'opMove'");
    target.opMove = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_move, "field 'opMove'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.rl_file_description, "field 'fileDescription'");
    target.fileDescription = (RelativeLayout) finder.castView(view, com.cn21.ecloud.family.R.id.rl_file_description, "field 'fileDescription'");
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.rl_select_file, "field 'rlSelectFile'");
    target.rlSelectFile = (RelativeLayout) finder.castView(view, com.cn21.ecloud.family.R.id.rl_select_file, "field 'rlSelectFile'");
    // expandLine is declared as a plain View, so no castView step is needed and a view of any type
    // with this id is accepted.
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.expand_line, "field 'expandLine'");
    target.expandLine = view;
    view = (View) finder.findRequiredView(source, com.cn21.ecloud.family.R.id.ll_op_menu, "field 'menuLine'");
    target.menuLine = (LinearLayout) finder.castView(view, com.cn21.ecloud.family.R.id.ll_op_menu, "field 'menuLine'");
  }

  /**
   * Drops every view reference that inject set, so the holder no longer holds the row views. After
   * this call, reading any of these fields on target gives null until inject runs again.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.name = null;
    target.time = null;
    target.size = null;
    target.action = null;
    target.star = null;
    target.showOp = null;
    target.opLayout = null;
    target.opShare = null;
    target.opDown = null;
    target.opDownPic = null;
    target.opDlna = null;
    target.opDelete = null;
    target.opMore = null;
    target.opUnstar = null;
    target.opSave = null;
    target.opRename = null;
    target.opMove = null;
    target.fileDescription = null;
    target.rlSelectFile = null;
    target.expandLine = null;
    target.menuLine = null;
  }
}
