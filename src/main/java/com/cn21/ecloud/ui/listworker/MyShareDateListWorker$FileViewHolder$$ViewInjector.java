/*
 * Fills each of FileViewHolder's twenty-one view fields from the file row layout. Every id is
 * looked up as a required view, so an id missing from the layout fails the whole bind, and the
 * found view is then cast to the field's declared type. The quoted string names the field and is
 * carried only into error messages. ButterKnife.inject in the holder's constructor reaches this
 * class, and reset sets the same twenty-one fields back to null so the holder no longer refers to
 * the views.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MyShareDateListWorker$FileViewHolder$$ViewInjector<T extends MyShareDateListWorker.FileViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup and the cast repeat the same id and description, so an error names the field
    // whichever step fails.
    view = finder.findRequiredView(source, R.id.file_item_llyt, "field 'fileItemLlyt'");
    target.fileItemLlyt = finder.castView(view, R.id.file_item_llyt, "field 'fileItemLlyt'");
    // icon and time are looked up by ids from com.cn21.yj.R, not the app's own R, so the inflated
    // layout must carry views with those ids.
    view = finder.findRequiredView(source, com.cn21.yj.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, com.cn21.yj.R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, com.cn21.yj.R.id.time, "field 'time'");
    target.time = finder.castView(view, com.cn21.yj.R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.size, "field 'size'");
    target.size = finder.castView(view, R.id.size, "field 'size'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.share_status, "field 'shareStatus'");
    target.shareStatus = finder.castView(view, R.id.share_status, "field 'shareStatus'");
    // The field name and the id differ here: extendBt is the view with id file_item_show_op.
    // Several of the bindings below also pair a field with an id of another name.
    view = finder.findRequiredView(source, R.id.file_item_show_op, "field 'extendBt'");
    target.extendBt = finder.castView(view, R.id.file_item_show_op, "field 'extendBt'");
    view = finder.findRequiredView(source, R.id.extend_llyt, "field 'extendLlyt'");
    target.extendLlyt = finder.castView(view, R.id.extend_llyt, "field 'extendLlyt'");
    view = finder.findRequiredView(source, R.id.extend_left_llyt, "field 'extendLeftLlyt'");
    target.extendLeftLlyt = finder.castView(view, R.id.extend_left_llyt, "field 'extendLeftLlyt'");
    // The left, middle and right slots of the expanded bar fill the cancel, activate and detail
    // fields, in that order, matching the labels createView sets on them.
    view = finder.findRequiredView(source, R.id.extend_left_icon, "field 'shareCancleIcon'");
    target.shareCancleIcon = finder.castView(view, R.id.extend_left_icon, "field 'shareCancleIcon'");
    view = finder.findRequiredView(source, R.id.extend_left_txt, "field 'shareCancleText'");
    target.shareCancleText = finder.castView(view, R.id.extend_left_txt, "field 'shareCancleText'");
    view = finder.findRequiredView(source, R.id.extend_middle_llyt, "field 'extendMiddleLlyt'");
    target.extendMiddleLlyt = finder.castView(view, R.id.extend_middle_llyt, "field 'extendMiddleLlyt'");
    view = finder.findRequiredView(source, R.id.extend_middle_icon, "field 'activeShareIcon'");
    target.activeShareIcon = finder.castView(view, R.id.extend_middle_icon, "field 'activeShareIcon'");
    view = finder.findRequiredView(source, R.id.extend_middle_txt, "field 'activeShareText'");
    target.activeShareText = finder.castView(view, R.id.extend_middle_txt, "field 'activeShareText'");
    view = finder.findRequiredView(source, R.id.extend_right_llyt, "field 'extendRightLlyt'");
    target.extendRightLlyt = finder.castView(view, R.id.extend_right_llyt, "field 'extendRightLlyt'");
    view = finder.findRequiredView(source, R.id.extend_right_icon, "field 'shareDetailIcon'");
    target.shareDetailIcon = finder.castView(view, R.id.extend_right_icon, "field 'shareDetailIcon'");
    view = finder.findRequiredView(source, R.id.extend_right_txt, "field 'shareDetailText'");
    target.shareDetailText = finder.castView(view, R.id.extend_right_txt, "field 'shareDetailText'");
    view = finder.findRequiredView(source, R.id.rl_select_file, "field 'rlSelectFile'");
    target.rlSelectFile = finder.castView(view, R.id.rl_select_file, "field 'rlSelectFile'");
    // expandLine is declared as a plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.expand_line, "field 'expandLine'");
    target.expandLine = view;
    view = finder.findRequiredView(source, R.id.iv_select_file, "field 'selectAction'");
    target.selectAction = finder.castView(view, R.id.iv_select_file, "field 'selectAction'");
  }

  /**
   * Clears exactly the fields inject set; requestRef on the holder is not one of them and is left
   * as it is.
   */
  @Override public void reset(T target) {
    target.fileItemLlyt = null;
    target.icon = null;
    target.name = null;
    target.time = null;
    target.size = null;
    target.type = null;
    target.shareStatus = null;
    target.extendBt = null;
    target.extendLlyt = null;
    target.extendLeftLlyt = null;
    target.shareCancleIcon = null;
    target.shareCancleText = null;
    target.extendMiddleLlyt = null;
    target.activeShareIcon = null;
    target.activeShareText = null;
    target.extendRightLlyt = null;
    target.shareDetailIcon = null;
    target.shareDetailText = null;
    target.rlSelectFile = null;
    target.expandLine = null;
    target.selectAction = null;
  }
}
