/*
 * Binds the fragment's list view from the inflated layout by id on inject and clears that
 * reference on reset, so a torn-down view is not held.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class TransferUploadedFragment$$ViewInjector<T extends TransferUploadedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the layout lacks this id,
    // rather than leaving mListView null.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
