/*
 * Binds the six view fields of the share-link screen to views found in a layout source, and clears
 * them again. inject must run before the screen reads any of these fields, and reset sets each one
 * back to null.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

@SuppressWarnings("unchecked")
public class CreateShareLinkAcitivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.CreateShareLinkAcitivity>
    implements ButterKnife.Injector<T> {
  /**
   * For each field, findRequiredView looks up the id in source and castView converts the view to
   * the field's type. The quoted field name is passed with both calls as the label for reporting a
   * missing or wrong-typed view.
   */
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mFileTypeIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.file_type_icon, "field 'mFileTypeIcon'"), R.id.file_type_icon, "field 'mFileTypeIcon'");
    target.mFileNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.file_name_tv, "field 'mFileNameTv'"), R.id.file_name_tv, "field 'mFileNameTv'");
    target.mShareUrlTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.share_url_tv, "field 'mShareUrlTv'"), R.id.share_url_tv, "field 'mShareUrlTv'");
    target.mShareUrlLlyt = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.share_url_llyt, "field 'mShareUrlLlyt'"), R.id.share_url_llyt, "field 'mShareUrlLlyt'");
    target.mAccessCodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.access_code_tv, "field 'mAccessCodeTv'"), R.id.access_code_tv, "field 'mAccessCodeTv'");
    target.mActionTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.action_tv, "field 'mActionTv'"), R.id.action_tv, "field 'mActionTv'");
  }

  @Override
  public void reset(T target) {
    target.mFileTypeIcon = null;
    target.mFileNameTv = null;
    target.mShareUrlTv = null;
    target.mShareUrlLlyt = null;
    target.mAccessCodeTv = null;
    target.mActionTv = null;
  }
}
