/*
 * Binds SelectGatewayActivity's mListView to the required view listview_yueme when inject runs,
 * and sets the field back to null on reset.
 */
package com.cn21.ecloud.family.home;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class SelectGatewayActivity$$ViewInjector<T extends SelectGatewayActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_yueme, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview_yueme, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
