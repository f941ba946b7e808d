/*
 * Binds and clears the year label of a DateViewHolder: inject finds the TextView with id year_txt
 * in source and assigns it to yearTv, and reset sets the field back to null.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class YearViewDateListWorker$DateViewHolder$$ViewInjector<T extends YearViewDateListWorker.DateViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T holder, Object source)
  {
    holder.yearTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.year_txt, "field 'yearTv'"), R.id.year_txt, "field 'yearTv'"));
  }

  @Override
  public void reset(T holder)
  {
    holder.yearTv = null;
  }
}
