/*
 * Binds the three views of a date-header holder from a source view and clears them again. inject
 * looks up each id in the source and casts it into the matching field; reset sets the same fields
 * back to null so the holder drops its view references.
 */
package com.cn21.ecloud.yuntu.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class YtPhotoFileListWorker$DateViewHolder$$ViewInjector<T extends YtPhotoFileListWorker.DateViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {

        View view;
        // findRequiredView fails at once when the layout lacks the id, so a missing view surfaces
        // here rather than as a null field later.
        view = finder.findRequiredView(source, R.id.pic_frag_date_show_txt, "field 'dateShowTxt'");
        target.dateShowTxt = finder.castView(view, R.id.pic_frag_date_show_txt, "field 'dateShowTxt'");

        view = finder.findRequiredView(source, R.id.pic_frag_date_selall_iv, "field 'selAllIv'");
        target.selAllIv = finder.castView(view, R.id.pic_frag_date_selall_iv, "field 'selAllIv'");

        view = finder.findRequiredView(source, R.id.pic_frag_content_Ll, "field 'picFragContentLl'");
        target.picFragContentLl = finder.castView(view, R.id.pic_frag_content_Ll, "field 'picFragContentLl'");

    }

    @Override
    public void reset(T target)
    {

        target.dateShowTxt = null;
        target.selAllIv = null;
        target.picFragContentLl = null;
    }
}
