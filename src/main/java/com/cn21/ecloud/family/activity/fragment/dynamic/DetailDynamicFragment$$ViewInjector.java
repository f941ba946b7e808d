/*
 * Binds the five view fields of DetailDynamicFragment to the views with matching ids in a layout,
 * and later clears them. inject has to run before the fragment uses those fields. After reset they
 * are null again until the next inject.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class DetailDynamicFragment$$ViewInjector<T extends DetailDynamicFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up as a required view and then cast to the field's declared type. The
    // quoted field name only appears in the exception ButterKnife raises when the id is absent or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.service_error_layout, "field 'mServiceErrorLayout'");
    target.mServiceErrorLayout = finder.castView(view, R.id.service_error_layout, "field 'mServiceErrorLayout'");
    view = finder.findRequiredView(source, R.id.network_error_layout, "field 'mNetworkErrorLayout'");
    target.mNetworkErrorLayout = finder.castView(view, R.id.network_error_layout, "field 'mNetworkErrorLayout'");
    view = finder.findRequiredView(source, R.id.dynamic_service_error_refresh_btn, "field 'mServiceErrorRefreshBtn'");
    target.mServiceErrorRefreshBtn = finder.castView(view, R.id.dynamic_service_error_refresh_btn, "field 'mServiceErrorRefreshBtn'");
    view = finder.findRequiredView(source, R.id.dynamic_net_error_refresh_btn, "field 'mNetworkErrorRefreshBtn'");
    target.mNetworkErrorRefreshBtn = finder.castView(view, R.id.dynamic_net_error_refresh_btn, "field 'mNetworkErrorRefreshBtn'");
  }

  @Override public void reset(T target) {
    // Nulls the same five fields that inject assigned, and no others.
    target.mListView = null;
    target.mServiceErrorLayout = null;
    target.mNetworkErrorLayout = null;
    target.mServiceErrorRefreshBtn = null;
    target.mNetworkErrorRefreshBtn = null;
  }
}
