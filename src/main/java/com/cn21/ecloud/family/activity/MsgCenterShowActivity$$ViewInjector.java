/*
 * Looks up four required views by resource id in the given source and casts each into the matching
 * field of the activity; reset clears those same fields to null so the activity no longer holds
 * the views.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class MsgCenterShowActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.MsgCenterShowActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the quoted field name only feeds
    // that error message, and castView casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.msg_show_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.msg_show_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.service_error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'");
    target.mFeedingBackBtn = finder.castView(view, R.id.feeding_back, "field 'mFeedingBackBtn'");
    view = finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'");
    target.mRefreshBtn = finder.castView(view, R.id.refresh_btn, "field 'mRefreshBtn'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mErrorLayout = null;
    target.mFeedingBackBtn = null;
    target.mRefreshBtn = null;
  }
}
