/*
 * Binds the activity's local image list, its bottom bar and the manual delete and restore buttons
 * by id, casting each view to its field's type. Every view is required, so a layout without one of
 * these ids fails on inject, and the error names the field.
 */
package com.cn21.ecloud.family.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.cn21.ecloud.family.R;

public class ManualImageHelperActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.ManualImageHelperActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    target.mLocImageListView = finder.castView(finder.findRequiredView(source, R.id.local_image_listview, "field 'mLocImageListView'"), R.id.local_image_listview, "field 'mLocImageListView'");
    target.mLocBottomLayout = finder.castView(finder.findRequiredView(source, R.id.local_bottom_llyt, "field 'mLocBottomLayout'"), R.id.local_bottom_llyt, "field 'mLocBottomLayout'");
    target.mBtnManualDelete = finder.castView(finder.findRequiredView(source, R.id.btn_manual_delete, "field 'mBtnManualDelete'"), R.id.btn_manual_delete, "field 'mBtnManualDelete'");
    target.mBtnManualRestore = finder.castView(finder.findRequiredView(source, R.id.btn_manual_restore, "field 'mBtnManualRestore'"), R.id.btn_manual_restore, "field 'mBtnManualRestore'");
  }

  /**
   * Releases all four view references, mirroring inject.
   */
  @Override public void reset(T target) {
    target.mLocImageListView = null;
    target.mLocBottomLayout = null;
    target.mBtnManualDelete = null;
    target.mBtnManualRestore = null;
  }
}
