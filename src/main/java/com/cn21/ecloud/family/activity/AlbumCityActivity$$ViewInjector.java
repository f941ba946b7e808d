/*
 * Binds the header and footer FrameLayouts of AlbumCityActivity by view id when ButterKnife.inject
 * runs. Both views are required, so a layout without either id fails during injection.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class AlbumCityActivity$$ViewInjector<T extends AlbumCityActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cloud_headerView, "field 'mHeadRootContainer'");
    target.mHeadRootContainer = (FrameLayout) finder.castView(view, R.id.cloud_headerView, "field 'mHeadRootContainer'");
    view = finder.findRequiredView(source, R.id.footer_container, "field 'mFooterContainer'");
    target.mFooterContainer = (FrameLayout) finder.castView(view, R.id.footer_container, "field 'mFooterContainer'");
  }

  /**
   * Clears both fields so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.mHeadRootContainer = null;
    target.mFooterContainer = null;
  }
}
