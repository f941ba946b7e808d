/*
 * Binds the views of one contact row to a ContactListWorker.ContactItemWorker.ViewHolder. inject
 * finds each required view in source by id, casts it to the field's type and stores it on the
 * target, and reset sets the same five fields back to null.
 */
package com.cn21.ecloud.common.contactselect.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.yj.R;

public class ContactListWorker$ContactItemWorker$ViewHolder$$ViewInjector<T extends ContactListWorker.ContactItemWorker.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The icon id comes from the com.cn21.yj R class, while the other four ids come from
    // com.cn21.ecloud.family R, matching the ids named in the holder's annotations.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.group_title, "field 'groupTitle'");
    target.groupTitle = finder.castView(view, com.cn21.ecloud.family.R.id.group_title, "field 'groupTitle'");
    view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.mname, "field 'mname'");
    target.mname = finder.castView(view, com.cn21.ecloud.family.R.id.mname, "field 'mname'");
    view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.msisdn, "field 'msisdn'");
    target.msisdn = finder.castView(view, com.cn21.ecloud.family.R.id.msisdn, "field 'msisdn'");
    // groupTitleLine is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, com.cn21.ecloud.family.R.id.group_title_line, "field 'groupTitleLine'");
    target.groupTitleLine = view;
  }

  @Override public void reset(T target) {
    target.icon = null;
    target.groupTitle = null;
    target.mname = null;
    target.msisdn = null;
    target.groupTitleLine = null;
  }
}
