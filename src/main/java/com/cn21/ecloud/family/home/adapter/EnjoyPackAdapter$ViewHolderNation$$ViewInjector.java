/*
 * Binds the four views of an EnjoyPackAdapter.ViewHolderNation row and clears them on reset.
 * inject finds each required view by id in the source, casts it to the field type and assigns it.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class EnjoyPackAdapter$ViewHolderNation$$ViewInjector<T extends EnjoyPackAdapter.ViewHolderNation>
    implements ButterKnife.Injector<T> {
  /**
   * Only content_layout, size_top_tv, price_tv and selected_tag are looked up. The nation row
   * layout therefore needs just these ids, and none of the bottom-size or rate views of the
   * standard row.
   */
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mItemLayout'");
    target.mItemLayout = (RelativeLayout) finder.castView(view, R.id.content_layout, "field 'mItemLayout'");
    view = finder.findRequiredView(source, R.id.size_top_tv, "field 'mSizeTopTv'");
    target.mSizeTopTv = (TextView) finder.castView(view, R.id.size_top_tv, "field 'mSizeTopTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'mPriceTv'");
    target.mPriceTv = (TextView) finder.castView(view, R.id.price_tv, "field 'mPriceTv'");
    view = finder.findRequiredView(source, R.id.selected_tag, "field 'mSelectedTag'");
    target.mSelectedTag = (ImageView) finder.castView(view, R.id.selected_tag, "field 'mSelectedTag'");
  }

  /**
   * Sets back to null exactly the four fields that inject assigned.
   */
  @Override
  public void reset(T target) {
    target.mItemLayout = null;
    target.mSizeTopTv = null;
    target.mPriceTv = null;
    target.mSelectedTag = null;
  }
}
