/*
 * Binds the back button, title text and member grid of the delete-member screen to views found in
 * a layout source, and clears them on reset. Each lookup passes the view id and the field's name
 * to the finder, then casts the view to the field's declared type.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.MyGridView;

@SuppressWarnings("unchecked")
public class DeleteFamilyMemberActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.DeleteFamilyMemberActivity>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mBack = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.head_out_left_rlyt, "field 'mBack'"), R.id.head_out_left_rlyt, "field 'mBack'");
    target.titleText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.head_title, "field 'titleText'"), R.id.head_title, "field 'titleText'");
    target.mGridView = (MyGridView) finder.castView((View) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'"), R.id.gridview, "field 'mGridView'");
  }

  /**
   * Nulls the same three fields that inject assigned.
   */
  @Override
  public void reset(T target) {
    target.mBack = null;
    target.titleText = null;
    target.mGridView = null;
  }
}
