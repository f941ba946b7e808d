/*
 * Binds the album fragment's list view and its two error layouts from an inflated layout. inject
 * looks up each required id through the finder, casts it and assigns it to the target's field.
 * reset sets those same three fields back to null so the target stops referencing a discarded view
 * tree.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class AlbumPersonFragment$$ViewInjector<T extends AlbumPersonFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.service_error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.network_error_layout, "field 'mNetworkErrorLayout'");
    target.mNetworkErrorLayout = finder.castView(view, R.id.network_error_layout, "field 'mNetworkErrorLayout'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mErrorLayout = null;
    target.mNetworkErrorLayout = null;
  }
}
