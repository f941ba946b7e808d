/*
 * ButterKnife injector for RemoteDownloadFragment: inject finds the required R.id.listview view in
 * the source and casts it into the fragment's mListView, and reset sets that field back to null.
 */
package com.cn21.ecloud.family.home.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class RemoteDownloadFragment$$ViewInjector<T extends RemoteDownloadFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
