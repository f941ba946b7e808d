/*
 * Binds the loading_icon view of a LoadingDialog's layout to its loadingIcon field, failing when
 * the id is missing; reset sets the field back to null.
 */
package com.cn21.ecloud.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class LoadingDialog$$ViewInjector<T extends LoadingDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.loadingIcon = finder.castView((View) finder.findRequiredView(source, R.id.loading_icon, "field 'loadingIcon'"), R.id.loading_icon, "field 'loadingIcon'");
  }

  @Override public void reset(T target) {
    target.loadingIcon = null;
  }
}
