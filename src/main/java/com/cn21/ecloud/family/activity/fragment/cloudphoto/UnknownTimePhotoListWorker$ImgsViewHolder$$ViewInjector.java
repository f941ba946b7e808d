/*
 * Binds the twelve view fields of the photo-row holder to views in an inflated row layout, and
 * later clears them. inject looks up each view by resource id through the finder and casts it to
 * the field's declared type, so four container layouts, four photo views and four badge views are
 * filled in one pass. findRequiredView fails when an id is absent, and the quoted field name is
 * used in that error text. reset undoes inject so the holder no longer points at those views.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class UnknownTimePhotoListWorker$ImgsViewHolder$$ViewInjector<T extends UnknownTimePhotoListWorker.ImgsViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The source is the inflated row view, which is passed in from the holder's constructor. Each
   * line has the same two steps: a required lookup, then a cast to the field type. A missing id or
   * a mismatched view type fails here rather than later during binding.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.rlLocImgs1 = finder.castView((View) finder.findRequiredView(source, R.id.rl_loc_imgs1, "field 'rlLocImgs1'"), R.id.rl_loc_imgs1, "field 'rlLocImgs1'");
    target.rlLocImgs2 = finder.castView((View) finder.findRequiredView(source, R.id.rl_loc_imgs2, "field 'rlLocImgs2'"), R.id.rl_loc_imgs2, "field 'rlLocImgs2'");
    target.rlLocImgs3 = finder.castView((View) finder.findRequiredView(source, R.id.rl_loc_imgs3, "field 'rlLocImgs3'"), R.id.rl_loc_imgs3, "field 'rlLocImgs3'");
    target.rlLocImgs4 = finder.castView((View) finder.findRequiredView(source, R.id.rl_loc_imgs4, "field 'rlLocImgs4'"), R.id.rl_loc_imgs4, "field 'rlLocImgs4'");
    target.showImg1 = finder.castView((View) finder.findRequiredView(source, R.id.loc_show_img1, "field 'showImg1'"), R.id.loc_show_img1, "field 'showImg1'");
    target.showImg2 = finder.castView((View) finder.findRequiredView(source, R.id.loc_show_img2, "field 'showImg2'"), R.id.loc_show_img2, "field 'showImg2'");
    target.showImg3 = finder.castView((View) finder.findRequiredView(source, R.id.loc_show_img3, "field 'showImg3'"), R.id.loc_show_img3, "field 'showImg3'");
    target.showImg4 = finder.castView((View) finder.findRequiredView(source, R.id.loc_show_img4, "field 'showImg4'"), R.id.loc_show_img4, "field 'showImg4'");
    target.backUpImg1 = finder.castView((View) finder.findRequiredView(source, R.id.backupedImageView1, "field 'backUpImg1'"), R.id.backupedImageView1, "field 'backUpImg1'");
    target.backUpImg2 = finder.castView((View) finder.findRequiredView(source, R.id.backupedImageView2, "field 'backUpImg2'"), R.id.backupedImageView2, "field 'backUpImg2'");
    target.backUpImg3 = finder.castView((View) finder.findRequiredView(source, R.id.backupedImageView3, "field 'backUpImg3'"), R.id.backupedImageView3, "field 'backUpImg3'");
    target.backUpImg4 = finder.castView((View) finder.findRequiredView(source, R.id.backupedImageView4, "field 'backUpImg4'"), R.id.backupedImageView4, "field 'backUpImg4'");
  }

  /**
   * Sets every field that inject assigned back to null, so a holder that outlives its views does
   * not keep the row layout reachable.
   */
  @Override public void reset(T target) {
    target.rlLocImgs1 = null;
    target.rlLocImgs2 = null;
    target.rlLocImgs3 = null;
    target.rlLocImgs4 = null;
    target.showImg1 = null;
    target.showImg2 = null;
    target.showImg3 = null;
    target.showImg4 = null;
    target.backUpImg1 = null;
    target.backUpImg2 = null;
    target.backUpImg3 = null;
    target.backUpImg4 = null;
  }
}
