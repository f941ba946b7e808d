/*
 * Binds four views of a CloudFileFragment by resource id and clears them again, following the
 * ButterKnife Injector contract. inject looks up each view in the source through the finder and
 * casts it to the field's type, while reset nulls the same fields.
 */
package com.cn21.ecloud.filemanage.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class CloudFileFragment$$ViewInjector<T extends CloudFileFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the field description when an id is missing, so every id listed
   * here must exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mListView = (XListView) finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.mErrorLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'"), R.id.service_error_layout, "field 'mErrorLayout'");
    target.mFeedingBackBtn = (TextView) finder.castView(finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'"), R.id.feeding_back, "field 'mFeedingBackBtn'");
    target.mRefreshBtn = (TextView) finder.castView(finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
  }

  /**
   * Leaves all four fields null, so the fragment must not touch them again until inject runs.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.mErrorLayout = null;
    target.mFeedingBackBtn = null;
    target.mRefreshBtn = null;
  }
}
