/*
 * Fills an ImgsViewHolder's twenty-one view fields from one week-row layout: seven RelativeLayout
 * day cells, seven ImageView thumbnails and seven TextView day labels, numbered 1 to 7. inject
 * looks up each id on the source view and casts the result to the field's type. reset nulls every
 * field so the holder no longer references the views. The holder's index helpers map positions 0
 * to 6 onto the fields numbered 1 to 7, so the field set assigned here and the one cleared in
 * reset must match those helpers.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MonthViewDateListWorker$ImgsViewHolder$$ViewInjector<T extends MonthViewDateListWorker.ImgsViewHolder> implements ButterKnife.Injector<T> {
  /**
   * A single local View is reused for every lookup; each id is required, so a layout missing any
   * of the 21 ids fails here instead of leaving a null field behind.
   */
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Day cell containers; createView sets their heights right after injection, so all seven must
    // resolve to RelativeLayout.
    view = finder.findRequiredView(source, R.id.day_rlyt1, "field 'dayRlyt1'");
    target.dayRlyt1 = finder.castView(view, R.id.day_rlyt1, "field 'dayRlyt1'");
    view = finder.findRequiredView(source, R.id.day_rlyt2, "field 'dayRlyt2'");
    target.dayRlyt2 = finder.castView(view, R.id.day_rlyt2, "field 'dayRlyt2'");
    view = finder.findRequiredView(source, R.id.day_rlyt3, "field 'dayRlyt3'");
    target.dayRlyt3 = finder.castView(view, R.id.day_rlyt3, "field 'dayRlyt3'");
    view = finder.findRequiredView(source, R.id.day_rlyt4, "field 'dayRlyt4'");
    target.dayRlyt4 = finder.castView(view, R.id.day_rlyt4, "field 'dayRlyt4'");
    view = finder.findRequiredView(source, R.id.day_rlyt5, "field 'dayRlyt5'");
    target.dayRlyt5 = finder.castView(view, R.id.day_rlyt5, "field 'dayRlyt5'");
    view = finder.findRequiredView(source, R.id.day_rlyt6, "field 'dayRlyt6'");
    target.dayRlyt6 = finder.castView(view, R.id.day_rlyt6, "field 'dayRlyt6'");
    view = finder.findRequiredView(source, R.id.day_rlyt7, "field 'dayRlyt7'");
    target.dayRlyt7 = finder.castView(view, R.id.day_rlyt7, "field 'dayRlyt7'");
    // Thumbnail views; these receive the background colours, image loads and day click listeners
    // in the week renderer.
    view = finder.findRequiredView(source, R.id.day_show_img1, "field 'showImg1'");
    target.showImg1 = finder.castView(view, R.id.day_show_img1, "field 'showImg1'");
    view = finder.findRequiredView(source, R.id.day_show_img2, "field 'showImg2'");
    target.showImg2 = finder.castView(view, R.id.day_show_img2, "field 'showImg2'");
    view = finder.findRequiredView(source, R.id.day_show_img3, "field 'showImg3'");
    target.showImg3 = finder.castView(view, R.id.day_show_img3, "field 'showImg3'");
    view = finder.findRequiredView(source, R.id.day_show_img4, "field 'showImg4'");
    target.showImg4 = finder.castView(view, R.id.day_show_img4, "field 'showImg4'");
    view = finder.findRequiredView(source, R.id.day_show_img5, "field 'showImg5'");
    target.showImg5 = finder.castView(view, R.id.day_show_img5, "field 'showImg5'");
    view = finder.findRequiredView(source, R.id.day_show_img6, "field 'showImg6'");
    target.showImg6 = finder.castView(view, R.id.day_show_img6, "field 'showImg6'");
    view = finder.findRequiredView(source, R.id.day_show_img7, "field 'showImg7'");
    target.showImg7 = finder.castView(view, R.id.day_show_img7, "field 'showImg7'");
    // Day number labels, one per cell, written on every bind.
    view = finder.findRequiredView(source, R.id.day_txt1, "field 'dayTxt1'");
    target.dayTxt1 = finder.castView(view, R.id.day_txt1, "field 'dayTxt1'");
    view = finder.findRequiredView(source, R.id.day_txt2, "field 'dayTxt2'");
    target.dayTxt2 = finder.castView(view, R.id.day_txt2, "field 'dayTxt2'");
    view = finder.findRequiredView(source, R.id.day_txt3, "field 'dayTxt3'");
    target.dayTxt3 = finder.castView(view, R.id.day_txt3, "field 'dayTxt3'");
    view = finder.findRequiredView(source, R.id.day_txt4, "field 'dayTxt4'");
    target.dayTxt4 = finder.castView(view, R.id.day_txt4, "field 'dayTxt4'");
    view = finder.findRequiredView(source, R.id.day_txt5, "field 'dayTxt5'");
    target.dayTxt5 = finder.castView(view, R.id.day_txt5, "field 'dayTxt5'");
    view = finder.findRequiredView(source, R.id.day_txt6, "field 'dayTxt6'");
    target.dayTxt6 = finder.castView(view, R.id.day_txt6, "field 'dayTxt6'");
    view = finder.findRequiredView(source, R.id.day_txt7, "field 'dayTxt7'");
    target.dayTxt7 = finder.castView(view, R.id.day_txt7, "field 'dayTxt7'");
  }

  /**
   * Clears all 21 fields in the same order that inject assigns them; after this the holder's index
   * helpers return null views.
   */
  @Override public void reset(T target) {
    target.dayRlyt1 = null;
    target.dayRlyt2 = null;
    target.dayRlyt3 = null;
    target.dayRlyt4 = null;
    target.dayRlyt5 = null;
    target.dayRlyt6 = null;
    target.dayRlyt7 = null;
    target.showImg1 = null;
    target.showImg2 = null;
    target.showImg3 = null;
    target.showImg4 = null;
    target.showImg5 = null;
    target.showImg6 = null;
    target.showImg7 = null;
    target.dayTxt1 = null;
    target.dayTxt2 = null;
    target.dayTxt3 = null;
    target.dayTxt4 = null;
    target.dayTxt5 = null;
    target.dayTxt6 = null;
    target.dayTxt7 = null;
  }
}
