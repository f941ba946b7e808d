/*
 * Looks up the view with id listview in the given source and assigns it to the target fragment's
 * mListView field, then clears that field again on reset.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TransferingFileFragment$$ViewInjector<T extends TransferingFileFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in ButterKnife's error message when no view with this
    // id exists.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    // Nulling the field drops the fragment's reference to the list view.
    target.mListView = null;
  }
}
