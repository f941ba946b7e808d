/*
 * Binds the five views of a ConfirmDialog's inflated layout to its fields, and clears them again.
 * inject looks up each id in source through the ButterKnife finder, which fails when a view is
 * missing, and casts the view to the field's type. The quoted field names are only used in that
 * failure message.
 */
package com.cn21.ecloud.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class ConfirmDialog$$ViewInjector<T extends ConfirmDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.dialogIcon = finder.castView((View) finder.findRequiredView(source, R.id.dialog_icon, "field 'dialogIcon'"), R.id.dialog_icon, "field 'dialogIcon'");
    target.dialogTitle = finder.castView((View) finder.findRequiredView(source, R.id.dialog_title, "field 'dialogTitle'"), R.id.dialog_title, "field 'dialogTitle'");
    target.dialogText = finder.castView((View) finder.findRequiredView(source, R.id.dialog_text, "field 'dialogText'"), R.id.dialog_text, "field 'dialogText'");
    target.dialogConfirm = finder.castView((View) finder.findRequiredView(source, R.id.dialog_confirm_btn, "field 'dialogConfirm'"), R.id.dialog_confirm_btn, "field 'dialogConfirm'");
    target.dialogCancle = finder.castView((View) finder.findRequiredView(source, R.id.dialog_cancle_btn, "field 'dialogCancle'"), R.id.dialog_cancle_btn, "field 'dialogCancle'");
  }

  /**
   * Nulls each field that inject set; ConfirmDialog's setters that have no null check must not be
   * called after this.
   */
  @Override public void reset(T target) {
    target.dialogIcon = null;
    target.dialogTitle = null;
    target.dialogText = null;
    target.dialogConfirm = null;
    target.dialogCancle = null;
  }
}
