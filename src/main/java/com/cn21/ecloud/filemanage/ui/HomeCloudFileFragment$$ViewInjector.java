/*
 * Binds the seven views a HomeCloudFileFragment uses by resource id: the service-error,
 * empty-state and title views, the feedback, refresh and empty buttons, and the list. inject
 * resolves each id through the finder against the given source and casts the result to the field's
 * declared type. reset sets the same fields back to null.
 */
package com.cn21.ecloud.filemanage.ui;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class HomeCloudFileFragment$$ViewInjector<T extends HomeCloudFileFragment> implements ButterKnife.Injector<T> {
  /**
   * A missing id makes findRequiredView fail with the field's name, and a view of the wrong class
   * fails in castView. The layout must therefore declare all seven ids with matching types. The
   * service_error_layout, feeding_back, refresh_btn and listview ids match those bound for
   * CloudFileFragment.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mServiceErrorLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.service_error_layout, "field 'mServiceErrorLayout'"), R.id.service_error_layout, "field 'mServiceErrorLayout'");
    target.mFeedingBackBtn = (TextView) finder.castView(finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'"), R.id.feeding_back, "field 'mFeedingBackBtn'");
    target.mRefreshBtn = (TextView) finder.castView(finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
    target.mEmptyLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'"), R.id.empty_layout, "field 'mEmptyLayout'");
    target.mTitleView = (TextView) finder.castView(finder.findRequiredView(source, R.id.file_title, "field 'mTitleView'"), R.id.file_title, "field 'mTitleView'");
    target.mEmptyBtn = (TextView) finder.castView(finder.findRequiredView(source, R.id.empty_btn, "field 'mEmptyBtn'"), R.id.empty_btn, "field 'mEmptyBtn'");
    target.mListView = (XListView) finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
  }

  /**
   * Nulls every field set by inject so the fragment holds no view references after unbinding. Any
   * later use of these fields needs inject to run first.
   */
  @Override public void reset(T target) {
    target.mServiceErrorLayout = null;
    target.mFeedingBackBtn = null;
    target.mRefreshBtn = null;
    target.mEmptyLayout = null;
    target.mTitleView = null;
    target.mEmptyBtn = null;
    target.mListView = null;
  }
}
