/*
 * Binds the seven view fields of AlbumPersonActivity to views in its layout and clears them again.
 * inject looks up each id in source through the finder, which fails for a missing required view,
 * and then casts the view to the field's declared type. reset nulls the same fields that inject
 * set.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class AlbumPersonActivity$$ViewInjector<T extends AlbumPersonActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls finds the view by id in source and casts it. The quoted field name only
   * labels the error message when the lookup or the cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cloud_headerView, "field 'mHeadRootContainer'");
    target.mHeadRootContainer = finder.castView(view, R.id.cloud_headerView, "field 'mHeadRootContainer'");
    view = finder.findRequiredView(source, R.id.footer_container, "field 'mFooterContainer'");
    target.mFooterContainer = finder.castView(view, R.id.footer_container, "field 'mFooterContainer'");
    view = finder.findRequiredView(source, R.id.edit_name_rl, "field 'mEditNameRl'");
    target.mEditNameRl = finder.castView(view, R.id.edit_name_rl, "field 'mEditNameRl'");
    view = finder.findRequiredView(source, R.id.edit_confirm_text, "field 'mConfirmText'");
    target.mConfirmText = finder.castView(view, R.id.edit_confirm_text, "field 'mConfirmText'");
    view = finder.findRequiredView(source, R.id.edit_name_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_name_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.edit_cancel_text, "field 'mCancelText'");
    target.mCancelText = finder.castView(view, R.id.edit_cancel_text, "field 'mCancelText'");
    // mTransLayout is declared as a plain View, so it is assigned directly with no cast.
    view = finder.findRequiredView(source, R.id.clear_layout, "field 'mTransLayout'");
    target.mTransLayout = view;
  }

  /**
   * Nulls every field that inject set, so the target no longer holds its view references.
   */
  @Override public void reset(T target) {
    target.mHeadRootContainer = null;
    target.mFooterContainer = null;
    target.mEditNameRl = null;
    target.mConfirmText = null;
    target.mEditText = null;
    target.mCancelText = null;
    target.mTransLayout = null;
  }
}
