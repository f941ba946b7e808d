/*
 * Binds the gateway list screen's list view and bind-button text view into the activity's fields
 * by id, and clears both fields again on reset.
 */
package com.cn21.ecloud.family.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayListActivity$$ViewInjector<T extends GatewayListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_yueme, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview_yueme, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.bind_yueme_tv, "field 'mBindYuemeBtn'");
    target.mBindYuemeBtn = finder.castView(view, R.id.bind_yueme_tv, "field 'mBindYuemeBtn'");
  }

  /**
   * Nulls both fields so the activity no longer holds its views after a reset.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.mBindYuemeBtn = null;
  }
}
