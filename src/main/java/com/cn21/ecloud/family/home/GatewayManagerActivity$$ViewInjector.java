/*
 * Binds the manager screen's six views (the tab strip, the two tab labels, the cursor image, the
 * pager and the footer frame) into the activity's fields, and clears them on reset.
 */
package com.cn21.ecloud.family.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayManagerActivity$$ViewInjector<T extends GatewayManagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up by id with findRequiredView, whose description string names the field
    // in its error message, then cast by castView to the field's type.
    view = finder.findRequiredView(source, R.id.tab_llyt, "field 'mTabLlyt'");
    target.mTabLlyt = finder.castView(view, R.id.tab_llyt, "field 'mTabLlyt'");
    view = finder.findRequiredView(source, R.id.remote_download, "field 'mRemoteDownloadTv'");
    target.mRemoteDownloadTv = finder.castView(view, R.id.remote_download, "field 'mRemoteDownloadTv'");
    view = finder.findRequiredView(source, R.id.local_gateway_file, "field 'mGatewayFileTv'");
    target.mGatewayFileTv = finder.castView(view, R.id.local_gateway_file, "field 'mGatewayFileTv'");
    view = finder.findRequiredView(source, R.id.bottom_cursor, "field 'mBottomCursor'");
    target.mBottomCursor = finder.castView(view, R.id.bottom_cursor, "field 'mBottomCursor'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.footer_container, "field 'mFooterContainer'");
    target.mFooterContainer = finder.castView(view, R.id.footer_container, "field 'mFooterContainer'");
  }

  @Override public void reset(T target) {
    // All six fields are nulled so the activity keeps no views after a reset.
    target.mTabLlyt = null;
    target.mRemoteDownloadTv = null;
    target.mGatewayFileTv = null;
    target.mBottomCursor = null;
    target.mPager = null;
    target.mFooterContainer = null;
  }
}
