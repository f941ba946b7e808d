/*
 * Binds the five views of an EditDialog's layout to its fields: the title, the edit field, two
 * buttons and the warning text. Each lookup fails when the id is missing. dialog_edit is cast to
 * EditTextWithDrawable, so the layout must use that view type there. reset nulls the same fields
 * again.
 */
package com.cn21.ecloud.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.EditTextWithDrawable;

public class EditDialog$$ViewInjector<T extends EditDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.dialogTittle = finder.castView((View) finder.findRequiredView(source, R.id.dialog_tittle, "field 'dialogTittle'"), R.id.dialog_tittle, "field 'dialogTittle'");
    target.dialogEdit = finder.castView((View) finder.findRequiredView(source, R.id.dialog_edit, "field 'dialogEdit'"), R.id.dialog_edit, "field 'dialogEdit'");
    target.dialogLeft = finder.castView((View) finder.findRequiredView(source, R.id.dialog_left_bt, "field 'dialogLeft'"), R.id.dialog_left_bt, "field 'dialogLeft'");
    target.dialogRight = finder.castView((View) finder.findRequiredView(source, R.id.dialog_right_bt, "field 'dialogRight'"), R.id.dialog_right_bt, "field 'dialogRight'");
    target.dialogWarn = finder.castView((View) finder.findRequiredView(source, R.id.dialog_warn, "field 'dialogWarn'"), R.id.dialog_warn, "field 'dialogWarn'");
  }

  /**
   * Nulls every field that inject set; EditDialog methods read them without null checks, so they
   * must not run after this.
   */
  @Override public void reset(T target) {
    target.dialogTittle = null;
    target.dialogEdit = null;
    target.dialogLeft = null;
    target.dialogRight = null;
    target.dialogWarn = null;
  }
}
