/*
 * Binds the activity's error layout, feedback button and refresh button by id into its fields,
 * casting each view to its field's type. A missing view makes findRequiredView fail, and the error
 * message names the field.
 */
package com.cn21.ecloud.family.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.cn21.ecloud.family.R;

public class HotGroupSpaceActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.HotGroupSpaceActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    target.mErrorLayout = finder.castView(finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'"), R.id.service_error_layout, "field 'mErrorLayout'");
    target.mFeedingBackBtn = finder.castView(finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'"), R.id.feeding_back, "field 'mFeedingBackBtn'");
    target.mRefreshBtn = finder.castView(finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
  }

  /**
   * Drops the view references so the target no longer holds them.
   */
  @Override public void reset(T target) {
    target.mErrorLayout = null;
    target.mFeedingBackBtn = null;
    target.mRefreshBtn = null;
  }
}
