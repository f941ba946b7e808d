/*
 * Binds the twelve views of a four-slot image-row holder to their fields and releases them again.
 * For each of the four slots inject fills a container layout, a picture view and an overlay image
 * view, looking up each id in the source with findRequiredView and casting it to the field's type.
 * reset sets the same twelve fields back to null. The digit in each id and field name is the slot
 * position plus one, matching the holder's accessors that map positions 0 to 3.
 */
package com.cn21.ecloud.yuntu.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class YtPhotoFileListWorker$ImgsViewHolder$$ViewInjector<T extends YtPhotoFileListWorker.ImgsViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {

        View view;
        // Cell containers for slots one to four; the image-row renderer resizes these to a square
        // cell right after inflation.
        view = finder.findRequiredView(source, R.id.rl_loc_imgs1, "field 'rlLocImgs1'");
        target.rlLocImgs1 = finder.castView(view, R.id.rl_loc_imgs1, "field 'rlLocImgs1'");

        view = finder.findRequiredView(source, R.id.rl_loc_imgs2, "field 'rlLocImgs2'");
        target.rlLocImgs2 = finder.castView(view, R.id.rl_loc_imgs2, "field 'rlLocImgs2'");

        view = finder.findRequiredView(source, R.id.rl_loc_imgs3, "field 'rlLocImgs3'");
        target.rlLocImgs3 = finder.castView(view, R.id.rl_loc_imgs3, "field 'rlLocImgs3'");

        view = finder.findRequiredView(source, R.id.rl_loc_imgs4, "field 'rlLocImgs4'");
        target.rlLocImgs4 = finder.castView(view, R.id.rl_loc_imgs4, "field 'rlLocImgs4'");

        // Picture views that receive the thumbnail loads and click listeners.
        view = finder.findRequiredView(source, R.id.loc_show_img1, "field 'showImg1'");
        target.showImg1 = finder.castView(view, R.id.loc_show_img1, "field 'showImg1'");

        view = finder.findRequiredView(source, R.id.loc_show_img2, "field 'showImg2'");
        target.showImg2 = finder.castView(view, R.id.loc_show_img2, "field 'showImg2'");

        view = finder.findRequiredView(source, R.id.loc_show_img3, "field 'showImg3'");
        target.showImg3 = finder.castView(view, R.id.loc_show_img3, "field 'showImg3'");

        view = finder.findRequiredView(source, R.id.loc_show_img4, "field 'showImg4'");
        target.showImg4 = finder.castView(view, R.id.loc_show_img4, "field 'showImg4'");

        // Overlay views that are shown only in selection mode, where their selected state mirrors
        // the selector.
        view = finder.findRequiredView(source, R.id.backupedImageView1, "field 'backUpImg1'");
        target.backUpImg1 = finder.castView(view, R.id.backupedImageView1, "field 'backUpImg1'");

        view = finder.findRequiredView(source, R.id.backupedImageView2, "field 'backUpImg2'");
        target.backUpImg2 = finder.castView(view, R.id.backupedImageView2, "field 'backUpImg2'");

        view = finder.findRequiredView(source, R.id.backupedImageView3, "field 'backUpImg3'");
        target.backUpImg3 = finder.castView(view, R.id.backupedImageView3, "field 'backUpImg3'");

        view = finder.findRequiredView(source, R.id.backupedImageView4, "field 'backUpImg4'");
        target.backUpImg4 = finder.castView(view, R.id.backupedImageView4, "field 'backUpImg4'");

    }

    @Override
    public void reset(T target)
    {

        // Every field injected above is cleared here, so after reset the holder keeps no view of
        // the layout; calling inject again reassigns them all.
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
