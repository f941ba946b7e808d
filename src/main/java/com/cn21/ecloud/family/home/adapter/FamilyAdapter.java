/*
 * Shows a list of Family entries as rows, each with its remark name and a fixed round icon. When
 * enabled, a marker also appears on the family whose id equals the one held by
 * FamilySessionManager. getView reuses recycled rows through the holder kept in the view tag.
 * setShowCurrent only changes the flag and does not redraw, so rows already on screen keep their
 * marker state until they are bound again.
 */
package com.cn21.ecloud.family.home.adapter;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.videolib.player.effect.CircleTransformation;

import java.util.List;

public class FamilyAdapter extends BaseAdapter {
    private List<Family> mFamilyList;
    private int selectedPosition = 0;

    private boolean showCurrent = false;

    private BaseActivity mContext;

    public FamilyAdapter(BaseActivity context, List<Family> familyList) {
        this.mContext = context;
        this.mFamilyList = familyList;
    }

    public void resetSelectedPosition() {
        selectedPosition = 0;
    }

    @Override
    public int getCount() {
        return mFamilyList != null ? mFamilyList.size() : 0;
    }

    @Override
    public Object getItem(int location) {
        return mFamilyList != null ? mFamilyList.get(location) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout params from the XML without
            // adding the row to the parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.family_list_item, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Family family = mFamilyList.get(position);

        // A null remark name blanks the text, so a recycled row does not keep an earlier family's
        // name.
        if (null != family.remarkName) {
            holder.name.setText(family.remarkName);
        }
        else {
            holder.name.setText("");
        }

        // mark the family that is currently active
        if (showCurrent) {
            // Every branch sets the marker's visibility explicitly, because recycled rows may
            // still show it from a previous family.
            if (FamilySessionManager.getInstance().getFamilyId() == family.id) {
                holder.currentIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.currentIcon.setVisibility(View.GONE);
            }
        }
        else {
            holder.currentIcon.setVisibility(View.GONE);
        }

        // Every row loads the same drawable resource, cropped to a circle by CircleTransformation.
        // Glide.with on the activity ties the request to that activity's lifecycle.
        Glide.with(mContext)
                .load(Integer.valueOf(R.drawable.family_list_item_icon))
                .bitmapTransform(new CircleTransformation(mContext))
                .into(holder.familyIcon);



        return convertView;
    }

    /**
     * Takes effect only on rows bound after the call, so the list needs to redraw for visible rows
     * to change.
     */
    public void setShowCurrent(boolean showCurrent) {
        this.showCurrent = showCurrent;
    }

    /**
     * Holder for the three row views; ButterKnife binds them in the constructor, and the holder is
     * kept in the row's tag.
     */
    class ViewHolder {
        @InjectView(R.id.family_name_tv)
        TextView name;

        @InjectView(R.id.current_family_iv)
        ImageView currentIcon;

        @InjectView(R.id.family_list_icon)
        ImageView familyIcon;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
