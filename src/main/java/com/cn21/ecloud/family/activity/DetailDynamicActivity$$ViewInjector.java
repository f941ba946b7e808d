/*
 * Binds the seven views of DetailDynamicActivity's layout to its ButterKnife-annotated fields, and
 * clears them again on reset.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class DetailDynamicActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.DetailDynamicActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is found by id with findRequiredView, which fails with the quoted field description
   * if the view is absent. castView then converts it to the field's declared type. source is the
   * object whose view hierarchy is searched.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_dynamic_normal_headerView, "field 'mNormalHeader'");
    target.mNormalHeader = finder.castView(view, R.id.detail_dynamic_normal_headerView, "field 'mNormalHeader'");
    view = finder.findRequiredView(source, R.id.detail_dynamic_edit_headerView, "field 'mEditHeader'");
    target.mEditHeader = finder.castView(view, R.id.detail_dynamic_edit_headerView, "field 'mEditHeader'");
    view = finder.findRequiredView(source, R.id.detail_dynamic_footer_container, "field 'mFootView'");
    target.mFootView = finder.castView(view, R.id.detail_dynamic_footer_container, "field 'mFootView'");
    view = finder.findRequiredView(source, R.id.download_llyt, "field 'mDownloadView'");
    target.mDownloadView = finder.castView(view, R.id.download_llyt, "field 'mDownloadView'");
    view = finder.findRequiredView(source, R.id.move_llyt, "field 'mMoveView'");
    target.mMoveView = finder.castView(view, R.id.move_llyt, "field 'mMoveView'");
    view = finder.findRequiredView(source, R.id.resave_llyt, "field 'mReSaveView'");
    target.mReSaveView = finder.castView(view, R.id.resave_llyt, "field 'mReSaveView'");
    view = finder.findRequiredView(source, R.id.delete_llyt, "field 'mDeleteView'");
    target.mDeleteView = finder.castView(view, R.id.delete_llyt, "field 'mDeleteView'");
  }

  /**
   * Nulls every injected field so the target stops holding the views; the fields must be injected
   * again before they are used.
   */
  @Override public void reset(T target) {
    target.mNormalHeader = null;
    target.mEditHeader = null;
    target.mFootView = null;
    target.mDownloadView = null;
    target.mMoveView = null;
    target.mReSaveView = null;
    target.mDeleteView = null;
  }
}
