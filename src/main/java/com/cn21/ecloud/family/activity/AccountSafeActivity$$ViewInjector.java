/*
 * Binds the views of an AccountSafeActivity layout to the activity's fields and wires its row
 * taps. inject looks up each view by id in the source, casts it into the matching field, then
 * attaches a debouncing click listener to five row layouts that all forward to target.onClick.
 * reset nulls the eight view fields again. inject must run after the layout is in place, because
 * each lookup is required. The string passed with each id names the field or method so that a
 * failed lookup can say what it was bound to.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn21.ecloud.family.R;

/**
 * T is bounded by AccountSafeActivity so that each cast lands in a typed field of that activity,
 * and target.onClick resolves at compile time.
 */
public class AccountSafeActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.AccountSafeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickNameTv'");
    target.nickNameTv = finder.castView(view, R.id.nick_name, "field 'nickNameTv'");
    view = finder.findRequiredView(source, R.id.account, "field 'accoutTv'");
    target.accoutTv = finder.castView(view, R.id.account, "field 'accoutTv'");
    view = finder.findRequiredView(source, R.id.safe_phone_show_tv, "field 'safePhoneShowTv'");
    target.safePhoneShowTv = finder.castView(view, R.id.safe_phone_show_tv, "field 'safePhoneShowTv'");
    view = finder.findRequiredView(source, R.id.safe_phone_tv, "field 'safePhoneTv'");
    target.safePhoneTv = finder.castView(view, R.id.safe_phone_tv, "field 'safePhoneTv'");
    view = finder.findRequiredView(source, R.id.gesture_password, "field 'gesturePassWord'");
    target.gesturePassWord = finder.castView(view, R.id.gesture_password, "field 'gesturePassWord'");
    view = finder.findRequiredView(source, R.id.head_out_left_rlyt, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.head_out_left_rlyt, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.head_title, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.head_title, "field 'headerText'");
    // The click bindings only fetch the view and skip the cast, since setOnClickListener exists on
    // every View. All five bindings share target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.user_llyt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener calls doClick only for a click it does not drop as a rapid
        // repeat, so a double tap opens one screen rather than two.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nick_name_llyt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.safe_phone_llyt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.e_account_llyt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gesture_password_llyt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the eight fields are cleared; the click listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.userIcon = null;
    target.nickNameTv = null;
    target.accoutTv = null;
    target.safePhoneShowTv = null;
    target.safePhoneTv = null;
    target.gesturePassWord = null;
    target.headerBack = null;
    target.headerText = null;
  }
}
