/*
 * Binds the four required views of a StarFileFragment layout into its fields, and clears them
 * again. inject looks up each view by resource id through the ButterKnife finder, which treats a
 * missing view as an error, and casts it to the field's type. reset nulls the same fields, so the
 * fragment keeps no view references after its view is gone.
 */
package com.cn21.ecloud.filemanage.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class StarFileFragment$$ViewInjector<T extends StarFileFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      target.mListView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
      target.mErrorLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'"), R.id.service_error_layout, "field 'mErrorLayout'");
      target.mFeedingBackBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'"), R.id.feeding_back, "field 'mFeedingBackBtn'");
      target.mRefreshBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
  }

  /**
   * This must clear the same fields that inject sets. A field added to one method needs a matching
   * line in the other.
   */
  @Override public void reset(T target) {
      target.mListView = null;
      target.mErrorLayout = null;
      target.mFeedingBackBtn = null;
      target.mRefreshBtn = null;
  }
}
