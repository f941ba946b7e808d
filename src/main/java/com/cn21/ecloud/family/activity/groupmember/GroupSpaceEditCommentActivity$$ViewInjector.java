/*
 * Looks up the tv_comment view in the given source, casts it to EditTextWithDrawable and stores it
 * in the activity's tvComment field; reset nulls the field so the activity no longer holds the
 * view.
 */
package com.cn21.ecloud.family.activity.groupmember;

import android.view.View;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$Injector;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.EditTextWithDrawable;

public class GroupSpaceEditCommentActivity$$ViewInjector<T extends GroupSpaceEditCommentActivity>
    implements ButterKnife$Injector<T> {
  @Override
  public void inject(ButterKnife$Finder paramFinder, T paramT, Object paramObject) {
    // The required lookup fails at injection time instead of leaving tvComment null.
    paramT.tvComment = ((EditTextWithDrawable) paramFinder.castView(
        (View) paramFinder.findRequiredView(paramObject, R.id.tv_comment, "field 'tvComment'"),
        R.id.tv_comment, "field 'tvComment'"));
  }

  @Override
  public void reset(T paramT) {
    paramT.tvComment = null;
  }
}
