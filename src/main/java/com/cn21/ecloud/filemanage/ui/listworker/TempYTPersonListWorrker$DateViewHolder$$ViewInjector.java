/*
 * Binds the three views of a date header row onto a DateViewHolder and clears them again. inject
 * looks up each view by id in source and casts it to the field's type, and reset nulls the same
 * fields.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TempYTPersonListWorrker$DateViewHolder$$ViewInjector<T extends TempYTPersonListWorrker.DateViewHolder> implements ButterKnife.Injector<T> {
      @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field text is what the finder reports if the id is missing or the view has
        // the wrong type, so a layout without any of these ids fails here, not later as a null
        // field.
        view = finder.findRequiredView(source, R.id.pic_frag_date_show_txt, "field 'dateShowTxt'");
        target.dateShowTxt = finder.castView(view, R.id.pic_frag_date_show_txt, "field 'dateShowTxt'");
        view = finder.findRequiredView(source, R.id.pic_frag_date_selall_iv, "field 'selAllIv'");
        target.selAllIv = finder.castView(view, R.id.pic_frag_date_selall_iv, "field 'selAllIv'");
        view = finder.findRequiredView(source, R.id.pic_frag_content_Ll, "field 'picFragContentLl'");
        target.picFragContentLl = finder.castView(view, R.id.pic_frag_content_Ll, "field 'picFragContentLl'");
      }

      @Override public void reset(T target) {
        target.dateShowTxt = null;
        target.selAllIv = null;
        target.picFragContentLl = null;
      }
    };
