/*
 * Binds the nine views of a three-cover row layout into an ImgsViewHolder and later releases them.
 * inject looks up each view by resource id in the given source and casts it to the field's type,
 * and reset sets those same fields back to null. The quoted field name passed with each lookup is
 * what ButterKnife puts in its error message when a view is missing or has the wrong type.
 */
package com.cn21.ecloud.yuntu.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class YtCoverFileListWorker$ImgsViewHolder$$ViewInjector<T extends YtCoverFileListWorker.ImgsViewHolder> implements ButterKnife.Injector<T> {

  /**
   * Every lookup is required, so a layout without any one of these ids fails here instead of
   * leaving a null field for the renderer to hit later.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yt_img1_cover1, "field 'rlLocImgs1'");
    target.rlLocImgs1 = (RelativeLayout) finder.castView(view, R.id.yt_img1_cover1, "field 'rlLocImgs1'");
    view = finder.findRequiredView(source, R.id.yt_img1_cover2, "field 'rlLocImgs2'");
    target.rlLocImgs2 = (RelativeLayout) finder.castView(view, R.id.yt_img1_cover2, "field 'rlLocImgs2'");
    view = finder.findRequiredView(source, R.id.yt_img1_cover3, "field 'rlLocImgs3'");
    target.rlLocImgs3 = (RelativeLayout) finder.castView(view, R.id.yt_img1_cover3, "field 'rlLocImgs3'");
    view = finder.findRequiredView(source, R.id.yt_img1_src, "field 'showImg1'");
    target.showImg1 = (ImageView) finder.castView(view, R.id.yt_img1_src, "field 'showImg1'");
    view = finder.findRequiredView(source, R.id.yt_img2_src, "field 'showImg2'");
    target.showImg2 = (ImageView) finder.castView(view, R.id.yt_img2_src, "field 'showImg2'");
    view = finder.findRequiredView(source, R.id.yt_img3_src, "field 'showImg3'");
    target.showImg3 = (ImageView) finder.castView(view, R.id.yt_img3_src, "field 'showImg3'");
    view = finder.findRequiredView(source, R.id.yt_img1_text, "field 'textImg1'");
    target.textImg1 = (TextView) finder.castView(view, R.id.yt_img1_text, "field 'textImg1'");
    view = finder.findRequiredView(source, R.id.yt_img2_text, "field 'textImg2'");
    target.textImg2 = (TextView) finder.castView(view, R.id.yt_img2_text, "field 'textImg2'");
    view = finder.findRequiredView(source, R.id.yt_img3_text, "field 'textImg3'");
    target.textImg3 = (TextView) finder.castView(view, R.id.yt_img3_text, "field 'textImg3'");
  }

  /**
   * Clears exactly the nine fields that inject assigns, so the holder stops referencing the row's
   * views; a new injected field must be added to both methods.
   */
  @Override public void reset(T target) {
    target.rlLocImgs1 = null;
    target.rlLocImgs2 = null;
    target.rlLocImgs3 = null;
    target.showImg1 = null;
    target.showImg2 = null;
    target.showImg3 = null;
    target.textImg1 = null;
    target.textImg2 = null;
    target.textImg3 = null;
  }
}
