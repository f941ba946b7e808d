/*
 * Looks up the sixteen views of a four-cell image row by resource id and stores them in an
 * ImgsViewHolder's fields, then nulls them all on reset. The fields come in four sets of four, one
 * per cell: cell layout, thumbnail, check view and background view. The holder's getters choose
 * among each set by a cell position from 0 to 3.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class PictureDateListWorker$ImgsViewHolder$$ViewInjector<T extends PictureDateListWorker.ImgsViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Each id is looked up and cast in turn; a missing id or a view of the wrong type fails at
     * that step with the quoted field description, so a partly filled holder is never returned
     * normally.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Cell container layouts, resized to the thumbnail size when the row view is created.
        view = finder.findRequiredView(source, R.id.rl_loc_imgs1, "field 'rlLocImgs1'");
        target.rlLocImgs1 = finder.castView(view, R.id.rl_loc_imgs1, "field 'rlLocImgs1'");
        view = finder.findRequiredView(source, R.id.rl_loc_imgs2, "field 'rlLocImgs2'");
        target.rlLocImgs2 = finder.castView(view, R.id.rl_loc_imgs2, "field 'rlLocImgs2'");
        view = finder.findRequiredView(source, R.id.rl_loc_imgs3, "field 'rlLocImgs3'");
        target.rlLocImgs3 = finder.castView(view, R.id.rl_loc_imgs3, "field 'rlLocImgs3'");
        view = finder.findRequiredView(source, R.id.rl_loc_imgs4, "field 'rlLocImgs4'");
        target.rlLocImgs4 = finder.castView(view, R.id.rl_loc_imgs4, "field 'rlLocImgs4'");
        // Thumbnail views that receive the loaded pictures and supply the hit-test bounds.
        view = finder.findRequiredView(source, R.id.loc_show_img1, "field 'showImg1'");
        target.showImg1 = finder.castView(view, R.id.loc_show_img1, "field 'showImg1'");
        view = finder.findRequiredView(source, R.id.loc_show_img2, "field 'showImg2'");
        target.showImg2 = finder.castView(view, R.id.loc_show_img2, "field 'showImg2'");
        view = finder.findRequiredView(source, R.id.loc_show_img3, "field 'showImg3'");
        target.showImg3 = finder.castView(view, R.id.loc_show_img3, "field 'showImg3'");
        view = finder.findRequiredView(source, R.id.loc_show_img4, "field 'showImg4'");
        target.showImg4 = finder.castView(view, R.id.loc_show_img4, "field 'showImg4'");
        // Per-cell check views whose selected state mirrors the selector.
        view = finder.findRequiredView(source, R.id.backupedImageView1, "field 'backUpImg1'");
        target.backUpImg1 = finder.castView(view, R.id.backupedImageView1, "field 'backUpImg1'");
        view = finder.findRequiredView(source, R.id.backupedImageView2, "field 'backUpImg2'");
        target.backUpImg2 = finder.castView(view, R.id.backupedImageView2, "field 'backUpImg2'");
        view = finder.findRequiredView(source, R.id.backupedImageView3, "field 'backUpImg3'");
        target.backUpImg3 = finder.castView(view, R.id.backupedImageView3, "field 'backUpImg3'");
        view = finder.findRequiredView(source, R.id.backupedImageView4, "field 'backUpImg4'");
        target.backUpImg4 = finder.castView(view, R.id.backupedImageView4, "field 'backUpImg4'");
        // Per-cell background views, hidden on every bind of the row.
        view = finder.findRequiredView(source, R.id.loc_unselected_bg1, "field 'bgImg1'");
        target.bgImg1 = finder.castView(view, R.id.loc_unselected_bg1, "field 'bgImg1'");
        view = finder.findRequiredView(source, R.id.loc_unselected_bg2, "field 'bgImg2'");
        target.bgImg2 = finder.castView(view, R.id.loc_unselected_bg2, "field 'bgImg2'");
        view = finder.findRequiredView(source, R.id.loc_unselected_bg3, "field 'bgImg3'");
        target.bgImg3 = finder.castView(view, R.id.loc_unselected_bg3, "field 'bgImg3'");
        view = finder.findRequiredView(source, R.id.loc_unselected_bg4, "field 'bgImg4'");
        target.bgImg4 = finder.castView(view, R.id.loc_unselected_bg4, "field 'bgImg4'");
    }

    /**
     * Clears every injected reference so the holder no longer keeps the row's views reachable;
     * inject must run again before the fields are used.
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
        target.bgImg1 = null;
        target.bgImg2 = null;
        target.bgImg3 = null;
        target.bgImg4 = null;
    }
}
