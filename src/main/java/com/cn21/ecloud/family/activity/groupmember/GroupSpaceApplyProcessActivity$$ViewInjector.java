/*
 * Copies two required views of the apply-process screen into the activity's mListView and
 * flListview fields, and reset sets both back to null. The activity must be injected before it
 * touches either field.
 */
package com.cn21.ecloud.family.activity.groupmember;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$Injector;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class GroupSpaceApplyProcessActivity$$ViewInjector<T extends GroupSpaceApplyProcessActivity>
    implements ButterKnife$Injector<T> {
  @Override
  public void inject(ButterKnife$Finder paramFinder, T paramT, Object paramObject) {
    // The quoted field description is passed to both the lookup and the cast, so a missing id or a
    // wrong widget type is reported under that field's name.
    paramT.mListView = ((XListView) paramFinder.castView(
        (View) paramFinder.findRequiredView(paramObject, R.id.auditmember_listview,
            "field 'mListView'"), R.id.auditmember_listview, "field 'mListView'"));
    paramT.flListview = ((FrameLayout) paramFinder.castView(
        (View) paramFinder.findRequiredView(paramObject, R.id.fl_listview, "field 'flListview'"),
        R.id.fl_listview, "field 'flListview'"));
  }

  @Override
  public void reset(T paramT) {
    paramT.mListView = null;
    paramT.flListview = null;
  }
}
