/*
 * Binds GroupSpaceListFragmentV2's error layout, feedback button and refresh button from the
 * inflated view passed as source. onCreateView calls inject before attaching click listeners to
 * these fields, which would otherwise still be null.
 */
package com.cn21.ecloud.family.activity.fragment.group;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.cn21.ecloud.family.R;

public class GroupSpaceListFragmentV2$$ViewInjector<T extends com.cn21.ecloud.family.activity.fragment.group.GroupSpaceListFragmentV2> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    target.mErrorLayout = finder.castView(finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'"), R.id.service_error_layout, "field 'mErrorLayout'");
    target.mFeedingBackBtn = finder.castView(finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'"), R.id.feeding_back, "field 'mFeedingBackBtn'");
    target.mRefreshBtn = finder.castView(finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
  }

  /**
   * Clears the three view fields; they stay null until the next inject.
   */
  @Override public void reset(T target) {
    target.mErrorLayout = null;
    target.mFeedingBackBtn = null;
    target.mRefreshBtn = null;
  }
}
