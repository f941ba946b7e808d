/*
 * Binds six views of an AddContactsActivity layout into that activity's fields through Butter
 * Knife, and clears them again on reset. inject looks up each view by id as required and casts it
 * to the field's type where that type is narrower than View. A missing id or a wrong type
 * therefore fails during inject, with the quoted field name in the message.
 */
package com.cn21.ecloud.family.home;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.ContactSideBar;

public class AddContactsActivity$$ViewInjector<T extends AddContactsActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mSearchEdit is declared as a plain View, so this binding needs no cast step.
    view = finder.findRequiredView(source, R.id.edit, "field 'mSearchEdit'");
    target.mSearchEdit = view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.input_number_share_layout, "field 'mInputNumberShareLayout'");
    target.mInputNumberShareLayout = (RelativeLayout) finder.castView(view, R.id.input_number_share_layout, "field 'mInputNumberShareLayout'");
    view = finder.findRequiredView(source, R.id.head_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.head_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.head_out_left_rlyt, "field 'headerBack'");
    target.headerBack = (RelativeLayout) finder.castView(view, R.id.head_out_left_rlyt, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.contact_sideBar, "field 'contactSideBar'");
    target.contactSideBar = (ContactSideBar) finder.castView(view, R.id.contact_sideBar, "field 'contactSideBar'");
  }

  @Override public void reset(T target) {
    // Nulls every field that inject set, so the activity drops its references to the bound views.
    target.mSearchEdit = null;
    target.mListView = null;
    target.mInputNumberShareLayout = null;
    target.headerTitle = null;
    target.headerBack = null;
    target.contactSideBar = null;
  }
}
