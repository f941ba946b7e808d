/*
 * Feeds a list of EnjoyPackBean items to an Android list widget, one row per item. The row uses
 * one of two layouts, chosen at construction by the nationStyle flag. getView reuses a recycled
 * row when it gets one, taking its holder from the view tag. It then fills the space, rate and
 * price text from the bean and marks the row at selectedPosition. setSelectedPosition stores the
 * chosen index and asks the widget to redraw, so at most one row shows as selected.
 */
package com.cn21.ecloud.family.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.bean.EnjoyPackBean;
import com.cn21.ecloud.family.R;

import java.util.List;

public class EnjoyPackAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnjoyPackBean> packList;
    /**
     * The value -1 matches no position, so no row is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Picks the nation layout and holder for every row; nothing shown changes it after
     * construction.
     */
    private boolean nationStyle = false;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public EnjoyPackAdapter(Context context, List<EnjoyPackBean> packdata,boolean nationStyle) {
        mContext = context;
        this.packList = packdata;
        this.nationStyle = nationStyle;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return packList != null ? packList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return packList != null ? packList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches follow the same holder pattern. They inflate and tag a new row only when
        // convertView is null; otherwise they take the holder already stored in the tag.
        if(nationStyle) {
            ViewHolderNation holder;
            if (null == convertView) {
                // Inflating with a null root means the layout params on the XML root are not
                // applied against the list.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.enjoy_nation_pack_order_item, null);
                holder = new ViewHolderNation(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderNation) convertView.getTag();
            }

            EnjoyPackBean packItem = packList.get(position);

            // For example, upSpace 50 shows "空间大小50G". A value of 0 clears the text.
            if(packItem.upSpace != 0) {
                holder.mSizeTopTv.setText("空间大小" + packItem.upSpace + "G");
            } else {
                holder.mSizeTopTv.setText("");
            }

            // A price of 0 still shows, as "0元/月"; only a negative price hides the price view.
            if(packItem.price >= 0) {
                holder.mPriceTv.setVisibility(View.VISIBLE);
                holder.mPriceTv.setText(packItem.price + "元/月");
                holder.mPriceTv.setGravity(Gravity.CENTER);
            } else {
                holder.mPriceTv.setVisibility(View.GONE );
            }

            // Both outcomes set the selected state and the tag visibility, because a recycled row
            // may still carry the state of the row it showed before.
            if(selectedPosition == position) {
                holder.mItemLayout.setSelected(true);
                holder.mSelectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.mItemLayout.setSelected(false);
                holder.mSelectedTag.setVisibility(View.GONE );
            }
        } else {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.enjoy_pack_order_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EnjoyPackBean packItem = packList.get(position);

            // Same rule as in the nation branch: zero space clears the text rather than hiding the
            // view. For example, downSpace 100 gives "空间大小100G".
            if(packItem.upSpace != 0) {
                holder.mSizeTopTv.setText("空间大小" + packItem.upSpace + "G");
            } else {
                holder.mSizeTopTv.setText("");
            }

            if(packItem.downSpace != 0) {
                holder.mSizeBottomTv.setText("空间大小" + packItem.downSpace + "G");
            } else {
                holder.mSizeBottomTv.setText("");
            }

            // Rate views are hidden rather than blanked when the rate is zero. For example, upRate
            // 100 shows "100M以上宽带" and downRate 50 shows "50M以下宽带".
            if(packItem.upRate != 0) {
                holder.mUpRefervalTv.setVisibility(View.VISIBLE);
                holder.mUpRefervalTv.setText(packItem.upRate + "M以上宽带");
            } else {
                holder.mUpRefervalTv.setVisibility(View.GONE );
            }

            if(packItem.downRate != 0) {
                holder.mDownRefervalTv.setVisibility(View.VISIBLE );
                holder.mDownRefervalTv.setText(packItem.downRate + "M以下宽带");
            } else {
                holder.mDownRefervalTv.setVisibility(View.GONE );
            }

            if(packItem.price >= 0) {
                holder.mPriceTv.setVisibility(View.VISIBLE);
                holder.mPriceTv.setText(packItem.price + "元/月");
                holder.mPriceTv.setGravity(Gravity.CENTER);
            } else {
                holder.mPriceTv.setVisibility(View.GONE );
            }

            if(selectedPosition == position) {
                holder.mItemLayout.setSelected(true);
                holder.mSelectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.mItemLayout.setSelected(false);
                holder.mSelectedTag.setVisibility(View.GONE );
            }
        }

        return convertView;
    }

    /**
     * A position outside the list, such as -1, leaves every row unselected after the redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Holds the four views of the nation row layout; the constructor binds them by id through
     * ButterKnife.
     */
    class ViewHolderNation {
        @InjectView(R.id.content_layout)
        RelativeLayout mItemLayout;

        @InjectView(R.id.size_top_tv)
        TextView mSizeTopTv;

        @InjectView(R.id.price_tv)
        TextView mPriceTv;

        @InjectView(R.id.selected_tag)
        ImageView mSelectedTag;

        public ViewHolderNation(View view) {
            ButterKnife.inject(this,view);
        }
    }

    /**
     * Holds all seven views of the standard row layout, bound by id in the constructor.
     */
    class ViewHolder {
        @InjectView(R.id.content_layout)
        RelativeLayout mItemLayout;

        @InjectView(R.id.size_top_tv)
        TextView mSizeTopTv;

        @InjectView(R.id.size_bottom_tv)
        TextView mSizeBottomTv;

        @InjectView(R.id.price_tv)
        TextView mPriceTv;

        @InjectView(R.id.up_referval_tv)
        TextView mUpRefervalTv;

        @InjectView(R.id.down_referval_tv)
        TextView mDownRefervalTv;

        @InjectView(R.id.selected_tag)
        ImageView mSelectedTag;

        public ViewHolder(View view) {
            ButterKnife.inject(this,view);
        }
    }
}
