/*
 * Binds the share-detail screen's views to the activity's fields and connects its two clickable
 * views to the activity's onClick. inject looks up each view by resource id in the source, casts
 * it to the field's type and stores it on the target. reset clears those fields again. The text
 * passed with each lookup names the field or method it serves, for the lookup's error reporting.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.MyGridView;

public class ShareDetailActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.ShareDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout without one of these ids makes injection fail rather
   * than leave a field null. The copy_url view is stored and given its listener from the same
   * lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.receiver_llyt, "field 'receiverLlyt'");
    target.receiverLlyt = finder.castView(view, R.id.receiver_llyt, "field 'receiverLlyt'");
    view = finder.findRequiredView(source, R.id.receiver_info, "field 'mGradView'");
    target.mGradView = finder.castView(view, R.id.receiver_info, "field 'mGradView'");
    view = finder.findRequiredView(source, R.id.url_llyt, "field 'urlLlyt'");
    target.urlLlyt = finder.castView(view, R.id.url_llyt, "field 'urlLlyt'");
    view = finder.findRequiredView(source, R.id.share_url, "field 'shareUrl'");
    target.shareUrl = finder.castView(view, R.id.share_url, "field 'shareUrl'");
    view = finder.findRequiredView(source, R.id.copy_url, "field 'copyUrlBt' and method 'onClick'");
    target.copyUrlBt = finder.castView(view, R.id.copy_url, "field 'copyUrlBt'");
    // The debouncing listener drops rapid repeat clicks, then forwards to target.onClick, which
    // tells the two sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.share_status, "field 'mShareStatusTv'");
    target.mShareStatusTv = finder.castView(view, R.id.share_status, "field 'mShareStatusTv'");
    view = finder.findRequiredView(source, R.id.share_type, "field 'shareType'");
    target.shareType = finder.castView(view, R.id.share_type, "field 'shareType'");
    view = finder.findRequiredView(source, R.id.access_code, "field 'accessCode'");
    target.accessCode = finder.castView(view, R.id.access_code, "field 'accessCode'");
    view = finder.findRequiredView(source, R.id.view_count, "field 'viewCount'");
    target.viewCount = finder.castView(view, R.id.view_count, "field 'viewCount'");
    view = finder.findRequiredView(source, R.id.download_count, "field 'downloadCount'");
    target.downloadCount = finder.castView(view, R.id.download_count, "field 'downloadCount'");
    view = finder.findRequiredView(source, R.id.dump_count, "field 'dumpCount'");
    target.dumpCount = finder.castView(view, R.id.dump_count, "field 'dumpCount'");
    // head_right_tv_layout is bound only for its click and has no field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.head_right_tv_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void reset(T target) {
    target.receiverLlyt = null;
    target.mGradView = null;
    target.urlLlyt = null;
    target.shareUrl = null;
    target.copyUrlBt = null;
    target.mShareStatusTv = null;
    target.shareType = null;
    target.accessCode = null;
    target.viewCount = null;
    target.downloadCount = null;
    target.dumpCount = null;
  }
}
