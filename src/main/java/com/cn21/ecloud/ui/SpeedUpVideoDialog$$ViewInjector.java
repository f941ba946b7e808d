/*
 * Binds the same seven view ids as the speed-up dialog, five tip texts and two buttons, into a
 * SpeedUpVideoDialog's fields, and nulls them on reset.
 */
package com.cn21.ecloud.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class SpeedUpVideoDialog$$ViewInjector<T extends SpeedUpVideoDialog> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up in source. findRequiredView stops with an error naming the field if an
   * id is missing, and castView casts the view to its field's type, TextView or Button.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.speed_dialog_tip_first, "field 'tipFirst'");
    target.tipFirst = finder.castView(view, R.id.speed_dialog_tip_first, "field 'tipFirst'");
    view = finder.findRequiredView(source, R.id.speed_dialog_tip_second, "field 'tipSecond'");
    target.tipSecond = finder.castView(view, R.id.speed_dialog_tip_second, "field 'tipSecond'");
    // Each tip has its own id, including the "max" variants of the second and third tips, which
    // are the same ids the SpeedUpDialog binding uses.
    view = finder.findRequiredView(source, R.id.speed_dialog_tip_second_max, "field 'tipSecondMax'");
    target.tipSecondMax = finder.castView(view, R.id.speed_dialog_tip_second_max, "field 'tipSecondMax'");
    view = finder.findRequiredView(source, R.id.speed_dialog_tip_third, "field 'tipThird'");
    target.tipThird = finder.castView(view, R.id.speed_dialog_tip_third, "field 'tipThird'");
    view = finder.findRequiredView(source, R.id.speed_dialog_tip_third_max, "field 'tipThirdMax'");
    target.tipThirdMax = finder.castView(view, R.id.speed_dialog_tip_third_max, "field 'tipThirdMax'");
    view = finder.findRequiredView(source, R.id.speed_dialog_btn, "field 'tipBtn'");
    target.tipBtn = finder.castView(view, R.id.speed_dialog_btn, "field 'tipBtn'");
    view = finder.findRequiredView(source, R.id.use_speed_btn_cancel, "field 'tipCancel'");
    target.tipCancel = finder.castView(view, R.id.use_speed_btn_cancel, "field 'tipCancel'");
  }

  /**
   * Nulls all seven fields, so the target stops referencing the layout's views.
   */
  @Override public void reset(T target) {
    target.tipFirst = null;
    target.tipSecond = null;
    target.tipSecondMax = null;
    target.tipThird = null;
    target.tipThirdMax = null;
    target.tipBtn = null;
    target.tipCancel = null;
  }
}
