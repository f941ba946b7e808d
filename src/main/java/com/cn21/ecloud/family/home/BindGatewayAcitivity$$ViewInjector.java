/*
 * Binds the ListView and TextView of a BindGatewayAcitivity to its mListView and mShowTv fields by
 * id, failing with the quoted field name when a required view is absent.
 */
package com.cn21.ecloud.family.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class BindGatewayAcitivity$$ViewInjector<T extends com.cn21.ecloud.family.home.BindGatewayAcitivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_bind_yueme, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview_bind_yueme, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.show_txt, "field 'mShowTv'");
    target.mShowTv = finder.castView(view, R.id.show_txt, "field 'mShowTv'");
  }

  /**
   * Nulls both fields so the target no longer holds the views; inject must run again before they
   * are used.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.mShowTv = null;
  }
}
