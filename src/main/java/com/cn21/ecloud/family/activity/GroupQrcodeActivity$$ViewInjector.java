/*
 * Binds the activity's QR code image view by id into qrCode_iv on inject, failing if the view is
 * absent, and clears the field on reset.
 */
package com.cn21.ecloud.family.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.cn21.ecloud.family.R;

public class GroupQrcodeActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.GroupQrcodeActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    target.qrCode_iv = finder.castView(finder.findRequiredView(source, R.id.qrcode_iv, "field 'qrCode_iv'"), R.id.qrcode_iv, "field 'qrCode_iv'");
  }

  @Override public void reset(T target) {
    target.qrCode_iv = null;
  }
}
