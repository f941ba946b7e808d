/*
 * Binds ShareHeadView's seven view fields from a layout source through ButterKnife's Finder.
 * inject resolves each id with findRequiredView, passing a description that names the field for
 * error messages. It then casts the view to the field's type with castView and stores it. reset
 * sets the same seven fields back to null.
 */
package com.cn21.ecloud.ui.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class ShareHeadView$$ViewInjector<T extends ShareHeadView> implements ButterKnife.Injector<T> {

  /**
   * source is whatever ShareHeadView passed to ButterKnife.inject (an Activity there); the Finder
   * decides how ids are looked up in it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view variable is reused for each lookup before the typed cast.
    view = finder.findRequiredView(source, R.id.top_rlyt, "field 'hHeader'");
    target.hHeader = (RelativeLayout) finder.castView(view, R.id.top_rlyt, "field 'hHeader'");
    view = finder.findRequiredView(source, R.id.header_default_menu, "field 'hHeaderDefaultMenu'");
    target.hHeaderDefaultMenu = (RelativeLayout) finder.castView(view, R.id.header_default_menu, "field 'hHeaderDefaultMenu'");
    view = finder.findRequiredView(source, R.id.header_rlt, "field 'hLeftRlyt'");
    target.hLeftRlyt = (RelativeLayout) finder.castView(view, R.id.header_rlt, "field 'hLeftRlyt'");
    view = finder.findRequiredView(source, R.id.head_transfer_rlyt, "field 'hHeadTransferRlyt'");
    target.hHeadTransferRlyt = (RelativeLayout) finder.castView(view, R.id.head_transfer_rlyt, "field 'hHeadTransferRlyt'");
    view = finder.findRequiredView(source, R.id.head_right_flyt, "field 'headRightFlyt'");
    target.headRightFlyt = (FrameLayout) finder.castView(view, R.id.head_right_flyt, "field 'headRightFlyt'");
    view = finder.findRequiredView(source, R.id.beshare, "field 'beshare'");
    target.beshare = (TextView) finder.castView(view, R.id.beshare, "field 'beshare'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = (TextView) finder.castView(view, R.id.share, "field 'share'");
  }

  /**
   * Clears exactly the fields that inject sets; mTransferMsgLayout and mTransferMsgText are bound
   * elsewhere and are not cleared here.
   */
  @Override public void reset(T target) {
    target.hHeader = null;
    target.hHeaderDefaultMenu = null;
    target.hLeftRlyt = null;
    target.hHeadTransferRlyt = null;
    target.headRightFlyt = null;
    target.beshare = null;
    target.share = null;
  }
}
