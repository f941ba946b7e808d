/*
 * Binds ContactSelectActivity's list, search field, empty-text view, side bar and search icon by
 * id. It also wires the head_left view so that a click calls the activity's onHeadLeftClick.
 * inject resolves every view with findRequiredView, so a layout missing any of these ids fails at
 * injection.
 */
package com.cn21.ecloud.common.contactselect.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.ContactSideBar;
import com.cn21.ecloud.utils.EditTextWithDrawable;

public class ContactSelectActivity$$ViewInjector<T extends ContactSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.edit, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.edit, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptytextView'");
    target.mEmptytextView = finder.castView(view, R.id.empty, "field 'mEmptytextView'");
    view = finder.findRequiredView(source, R.id.contact_sideBar, "field 'mSideBar'");
    target.mSideBar = finder.castView(view, R.id.contact_sideBar, "field 'mSideBar'");
    view = finder.findRequiredView(source, R.id.search_icon, "field 'mSearchIcon'");
    target.mSearchIcon = finder.castView(view, R.id.search_icon, "field 'mSearchIcon'");
    view = finder.findRequiredView(source, R.id.head_left, "method 'onHeadLeftClick'");
    // DebouncingOnClickListener collapses rapid repeated taps into a single call to
    // onHeadLeftClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onHeadLeftClick();
        }
      });
  }

  /**
   * Only the five field references are cleared; the click listener set on head_left stays on that
   * view.
   */
  @Override public void reset(T target) {
    target.mListView = null;
    target.mSearchEdit = null;
    target.mEmptytextView = null;
    target.mSideBar = null;
    target.mSearchIcon = null;
  }
}
