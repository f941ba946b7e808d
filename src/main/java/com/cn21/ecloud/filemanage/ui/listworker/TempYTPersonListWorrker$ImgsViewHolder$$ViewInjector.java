/*
 * Binds the twelve views of a four-cell image row onto an ImgsViewHolder. Each cell has three
 * views: a container layout, the picture view and the overlay image used in selection mode. inject
 * finds each view by id in source and casts it, and reset nulls every field that inject set.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TempYTPersonListWorrker$ImgsViewHolder$$ViewInjector<T extends TempYTPersonListWorrker.ImgsViewHolder> implements ButterKnife.Injector<T> {
      @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The containers are bound first. The row's creator later resizes all four layouts, so
        // every one of these ids must exist in the inflated layout, or findRequiredView fails with
        // the quoted field name.
        view = finder.findRequiredView(source, R.id.rl_loc_imgs1, "field 'rlLocImgs1'");
        target.rlLocImgs1 = finder.castView(view, R.id.rl_loc_imgs1, "field 'rlLocImgs1'");
        view = finder.findRequiredView(source, R.id.rl_loc_imgs2, "field 'rlLocImgs2'");
        target.rlLocImgs2 = finder.castView(view, R.id.rl_loc_imgs2, "field 'rlLocImgs2'");
        view = finder.findRequiredView(source, R.id.rl_loc_imgs3, "field 'rlLocImgs3'");
        target.rlLocImgs3 = finder.castView(view, R.id.rl_loc_imgs3, "field 'rlLocImgs3'");
        view = finder.findRequiredView(source, R.id.rl_loc_imgs4, "field 'rlLocImgs4'");
        target.rlLocImgs4 = finder.castView(view, R.id.rl_loc_imgs4, "field 'rlLocImgs4'");
        view = finder.findRequiredView(source, R.id.loc_show_img1, "field 'showImg1'");
        target.showImg1 = finder.castView(view, R.id.loc_show_img1, "field 'showImg1'");
        view = finder.findRequiredView(source, R.id.loc_show_img2, "field 'showImg2'");
        target.showImg2 = finder.castView(view, R.id.loc_show_img2, "field 'showImg2'");
        view = finder.findRequiredView(source, R.id.loc_show_img3, "field 'showImg3'");
        target.showImg3 = finder.castView(view, R.id.loc_show_img3, "field 'showImg3'");
        view = finder.findRequiredView(source, R.id.loc_show_img4, "field 'showImg4'");
        target.showImg4 = finder.castView(view, R.id.loc_show_img4, "field 'showImg4'");
        // The backupedImageView ids fill backUpImg1 to backUpImg4. These are the overlays whose
        // selected state marks a chosen file.
        view = finder.findRequiredView(source, R.id.backupedImageView1, "field 'backUpImg1'");
        target.backUpImg1 = finder.castView(view, R.id.backupedImageView1, "field 'backUpImg1'");
        view = finder.findRequiredView(source, R.id.backupedImageView2, "field 'backUpImg2'");
        target.backUpImg2 = finder.castView(view, R.id.backupedImageView2, "field 'backUpImg2'");
        view = finder.findRequiredView(source, R.id.backupedImageView3, "field 'backUpImg3'");
        target.backUpImg3 = finder.castView(view, R.id.backupedImageView3, "field 'backUpImg3'");
        view = finder.findRequiredView(source, R.id.backupedImageView4, "field 'backUpImg4'");
        target.backUpImg4 = finder.castView(view, R.id.backupedImageView4, "field 'backUpImg4'");
      }

      /**
       * Nulls all twelve fields, one for each assignment in inject. A field added to inject
       * without a matching line here would keep its view referenced after reset.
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
    };
