/*
 * Binds the three views a FamilyPictureFragment needs. inject finds the list, the service-error
 * layout and the empty layout in the given source through the finder, casts each one and stores it
 * in the target's field.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class FamilyPictureFragment$$ViewInjector<T extends FamilyPictureFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a field description with the id, and castView turns the found view into
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.service_error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.empty_layout, "field 'mEmptyLayout'");
  }

  /**
   * Clears the same three fields that inject set, so the target keeps no views once its layout is
   * gone.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.mErrorLayout = null;
    target.mEmptyLayout = null;
  }
}
