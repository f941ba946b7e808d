/*
 * Fills and clears the twelve view fields of an ImgsViewHolder, which make up one row of four
 * month cells, each with a container layout, a cover image and a label. inject resolves each field
 * by its resource id inside source, and reset drops them all again. ButterKnife.inject, called
 * from the holder's constructor, is what finds and runs this injector.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class YearViewDateListWorker$ImgsViewHolder$$ViewInjector<T extends YearViewDateListWorker.ImgsViewHolder>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T holder, Object source)
  {
    // findRequiredView fails rather than returning null when the id is absent from the layout, and
    // the quoted field name is what its error message reports. castView then checks the view
    // against the field's type, so the layout must contain all twelve ids with matching widget
    // types.
    holder.monthRlyt1 = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.month_rlyt1, "field 'monthRlyt1'"), R.id.month_rlyt1, "field 'monthRlyt1'"));
    holder.monthRlyt2 = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.month_rlyt2, "field 'monthRlyt2'"), R.id.month_rlyt2, "field 'monthRlyt2'"));
    holder.monthRlyt3 = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.month_rlyt3, "field 'monthRlyt3'"), R.id.month_rlyt3, "field 'monthRlyt3'"));
    holder.monthRlyt4 = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.month_rlyt4, "field 'monthRlyt4'"), R.id.month_rlyt4, "field 'monthRlyt4'"));
    holder.showImg1 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.month_show_img1, "field 'showImg1'"), R.id.month_show_img1, "field 'showImg1'"));
    holder.showImg2 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.month_show_img2, "field 'showImg2'"), R.id.month_show_img2, "field 'showImg2'"));
    holder.showImg3 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.month_show_img3, "field 'showImg3'"), R.id.month_show_img3, "field 'showImg3'"));
    holder.showImg4 = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.month_show_img4, "field 'showImg4'"), R.id.month_show_img4, "field 'showImg4'"));
    holder.monthTxt1 = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.month_txt1, "field 'monthTxt1'"), R.id.month_txt1, "field 'monthTxt1'"));
    holder.monthTxt2 = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.month_txt2, "field 'monthTxt2'"), R.id.month_txt2, "field 'monthTxt2'"));
    holder.monthTxt3 = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.month_txt3, "field 'monthTxt3'"), R.id.month_txt3, "field 'monthTxt3'"));
    holder.monthTxt4 = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.month_txt4, "field 'monthTxt4'"), R.id.month_txt4, "field 'monthTxt4'"));
  }

  @Override
  public void reset(T holder)
  {
    // Nulling every field makes the holder stop referencing the row's views; the fields cleared
    // here must match the ones assigned in inject.
    holder.monthRlyt1 = null;
    holder.monthRlyt2 = null;
    holder.monthRlyt3 = null;
    holder.monthRlyt4 = null;
    holder.showImg1 = null;
    holder.showImg2 = null;
    holder.showImg3 = null;
    holder.showImg4 = null;
    holder.monthTxt1 = null;
    holder.monthTxt2 = null;
    holder.monthTxt3 = null;
    holder.monthTxt4 = null;
  }
}
