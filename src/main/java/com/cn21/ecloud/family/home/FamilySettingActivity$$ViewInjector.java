/*
 * Binds the settings screen's views to the activity's fields as a ButterKnife injector, and clears
 * them again. inject looks up each view by resource id in the given source and casts it to the
 * field's type. reset sets all seven fields back to null.
 */
package com.cn21.ecloud.family.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.MyGridView;

public class FamilySettingActivity$$ViewInjector<T extends FamilySettingActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. ButterKnife's finder throws when an id is missing from the source or
   * the view can't be cast, and names the field in the message, so the layout must contain all
   * seven ids.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mGridView = (MyGridView) finder.castView((View) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'"), R.id.gridview, "field 'mGridView'");
    target.mLogoutBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.logout_btn, "field 'mLogoutBtn'"), R.id.logout_btn, "field 'mLogoutBtn'");
    target.mMemberLlyt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.family_member_item, "field 'mMemberLlyt'"), R.id.family_member_item, "field 'mMemberLlyt'");
    target.mFamilyNameRlyt = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.family_name_rlyt, "field 'mFamilyNameRlyt'"), R.id.family_name_rlyt, "field 'mFamilyNameRlyt'");
    target.mFamilyNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.family_name_tv, "field 'mFamilyNameTv'"), R.id.family_name_tv, "field 'mFamilyNameTv'");
    target.broadbandNumberLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.broadband_number_layout, "field 'broadbandNumberLayout'"), R.id.broadband_number_layout, "field 'broadbandNumberLayout'");
    target.broadbandNumberTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.broadband_number_tv, "field 'broadbandNumberTv'"), R.id.broadband_number_tv, "field 'broadbandNumberTv'");
  }

  /**
   * Drops the view references so the target no longer holds them. The fields stay null until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.mGridView = null;
    target.mLogoutBtn = null;
    target.mMemberLlyt = null;
    target.mFamilyNameRlyt = null;
    target.mFamilyNameTv = null;
    target.broadbandNumberLayout = null;
    target.broadbandNumberTv = null;
  }
}
