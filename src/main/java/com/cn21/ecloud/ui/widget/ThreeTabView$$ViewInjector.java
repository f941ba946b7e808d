/*
 * Binds the twelve view fields of a ThreeTabView by looking each id up in a source view and
 * casting it to the field's declared type, and clears them again on reset. ThreeTabView.initView
 * calls ButterKnife.inject(this, tabView), which reaches this injector with the inflated layout as
 * source. As a result, every field is set before the widget's constructor goes on to use them.
 */
package com.cn21.ecloud.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class ThreeTabView$$ViewInjector<T extends ThreeTabView> implements ButterKnife.Injector<T> {
  /**
   * Each pair first calls findRequiredView, which in ButterKnife throws when the id is absent and
   * names the field from the message string. castView then checks the type. A layout that drops or
   * retypes one of these ids therefore fails during construction rather than later with a null
   * field. No pair depends on another, so their order is free.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.first_tab_layout, "field 'firstTabLayout'");
    target.firstTabLayout = (ViewGroup) finder.castView(view, R.id.first_tab_layout, "field 'firstTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.second_tab_layout, "field 'secondTabLayout'");
    target.secondTabLayout = (ViewGroup) finder.castView(view, R.id.second_tab_layout, "field 'secondTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.third_tab_layout, "field 'thirdTabLayout'");
    target.thirdTabLayout = (ViewGroup) finder.castView(view, R.id.third_tab_layout, "field 'thirdTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.first_tab, "field 'fText'");
    target.fText = (TextView) finder.castView(view, R.id.first_tab, "field 'fText'");
    view = (View) finder.findRequiredView(source, R.id.second_tab, "field 'sText'");
    target.sText = (TextView) finder.castView(view, R.id.second_tab, "field 'sText'");
    view = (View) finder.findRequiredView(source, R.id.third_tab, "field 'tText'");
    target.tText = (TextView) finder.castView(view, R.id.third_tab, "field 'tText'");
    view = (View) finder.findRequiredView(source, R.id.first_msg_llyt, "field 'firstMsgLayout'");
    target.firstMsgLayout = (ViewGroup) finder.castView(view, R.id.first_msg_llyt, "field 'firstMsgLayout'");
    view = (View) finder.findRequiredView(source, R.id.first_msg_tv, "field 'firstMsgText'");
    target.firstMsgText = (TextView) finder.castView(view, R.id.first_msg_tv, "field 'firstMsgText'");
    view = (View) finder.findRequiredView(source, R.id.second_msg_llyt, "field 'secondMsgLayout'");
    target.secondMsgLayout = (ViewGroup) finder.castView(view, R.id.second_msg_llyt, "field 'secondMsgLayout'");
    view = (View) finder.findRequiredView(source, R.id.second_msg_tv, "field 'secondMsgText'");
    target.secondMsgText = (TextView) finder.castView(view, R.id.second_msg_tv, "field 'secondMsgText'");
    view = (View) finder.findRequiredView(source, R.id.third_msg_llyt, "field 'thirdMsgLayout'");
    target.thirdMsgLayout = (ViewGroup) finder.castView(view, R.id.third_msg_llyt, "field 'thirdMsgLayout'");
    view = (View) finder.findRequiredView(source, R.id.third_msg_tv, "field 'thirdMsgText'");
    target.thirdMsgText = (TextView) finder.castView(view, R.id.third_msg_tv, "field 'thirdMsgText'");
  }

  /**
   * Nulls every field that inject sets, so the widget stops referring to views of that layout.
   * After this, any ThreeTabView setter that touches these fields throws NullPointerException
   * until inject runs again.
   */
  @Override public void reset(T target) {
    target.firstTabLayout = null;
    target.secondTabLayout = null;
    target.thirdTabLayout = null;
    target.fText = null;
    target.sText = null;
    target.tText = null;
    target.firstMsgLayout = null;
    target.firstMsgText = null;
    target.secondMsgLayout = null;
    target.secondMsgText = null;
    target.thirdMsgLayout = null;
    target.thirdMsgText = null;
  }
}
