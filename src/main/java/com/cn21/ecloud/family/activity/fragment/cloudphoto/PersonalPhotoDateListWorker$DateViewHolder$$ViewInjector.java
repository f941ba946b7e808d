/*
 * Binds the five views of a date header row into a PersonalPhotoDateListWorker.DateViewHolder, and
 * clears them again. inject looks up each id in the source view through the finder and casts it to
 * the widget type of the field. reset sets every field back to null.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class PersonalPhotoDateListWorker$DateViewHolder$$ViewInjector<T extends PersonalPhotoDateListWorker.DateViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source. The quoted text names the field,
    // so that failure can say which binding broke.
    view = finder.findRequiredView(source, R.id.pic_frag_date_show_txt, "field 'dateShowTxt'");
    target.dateShowTxt = (TextView) finder.castView(view, R.id.pic_frag_date_show_txt, "field 'dateShowTxt'");
    view = finder.findRequiredView(source, R.id.pic_frag_date_selall_iv, "field 'selAllIv'");
    target.selAllIv = (ImageView) finder.castView(view, R.id.pic_frag_date_selall_iv, "field 'selAllIv'");
    view = finder.findRequiredView(source, R.id.pic_frag_content_Ll, "field 'picFragContentLl'");
    target.picFragContentLl = (RelativeLayout) finder.castView(view, R.id.pic_frag_content_Ll, "field 'picFragContentLl'");
    view = finder.findRequiredView(source, R.id.pic_album_month_lyt, "field 'picAlbumMonthLyt'");
    target.picAlbumMonthLyt = (LinearLayout) finder.castView(view, R.id.pic_album_month_lyt, "field 'picAlbumMonthLyt'");
    view = finder.findRequiredView(source, R.id.pic_album_month_txt, "field 'picAlbumMonthTv'");
    target.picAlbumMonthTv = (TextView) finder.castView(view, R.id.pic_album_month_txt, "field 'picAlbumMonthTv'");
  }

  /**
   * After reset the holder keeps no reference to the row's views. Using its fields before the next
   * inject would hit null.
   */
  @Override public void reset(T target) {
    target.dateShowTxt = null;
    target.selAllIv = null;
    target.picFragContentLl = null;
    target.picAlbumMonthLyt = null;
    target.picAlbumMonthTv = null;
  }
}
