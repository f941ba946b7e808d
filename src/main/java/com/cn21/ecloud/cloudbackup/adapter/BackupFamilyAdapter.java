/*
 * Feeds a list of families to a list view, showing each family's remark name, a marker on the
 * family chosen for auto-save, and a fixed icon. Rows are inflated once and then recycled, with a
 * ViewHolder kept in the row's tag and filled by ButterKnife from the row layout. The adapter
 * keeps the list it is given rather than a copy of it.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.family.R;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.videolib.player.effect.ImageTransform;

import java.util.List;

public class BackupFamilyAdapter extends BaseAdapter {

    private BaseActivity mContext;

    /**
     * May be null; getCount then reports zero rows, so no row is requested.
     */
    private List<Family> mFamilyList;

    public BackupFamilyAdapter(BaseActivity context, List<Family> mFamilyList) {
        super();
        this.mContext = context;
        this.mFamilyList = mFamilyList;
    }

    @Override
    public int getCount() {
        return mFamilyList != null ? mFamilyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFamilyList != null ? mFamilyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the family.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.family_list_backup_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {// 可以重用原来的对象, 不用再一次创建他
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly; this is reached only when getCount is above zero, which means
        // the list is non-null.
        Family family = mFamilyList.get(position);
        if(family.remarkName != null) {
           viewHolder.name.setText(family.remarkName);
        }
        // Compares against the stored auto-save family id: the matching row gets the pressed
        // selection icon and every other row gets the normal one, so a recycled row never keeps a
        // stale marker.
        if (Settings.getAutoSaveFamilyId() == family.id) {
            viewHolder.currentIcon.setImageResource(R.drawable.local_file_select_press);
        } else {
            viewHolder.currentIcon.setImageResource(R.drawable.transfer_select_normal);
        }
        // Every row loads the same drawable through Glide with ImageTransform applied, rather than
        // an image of its own.
        Glide.with(mContext)
                .load(R.drawable.family_list_item_icon)
                .transform(new ImageTransform(mContext))
                .into(viewHolder.familyIcon);

        return convertView;
    }

    /**
     * Holds the row's views; the constructor has ButterKnife fill the annotated fields from the
     * given row view.
     */
    class ViewHolder {
        @InjectView(R.id.family_name_tv)
        TextView name;

        @InjectView(R.id.current_family_iv)
        ImageView currentIcon;

        @InjectView(R.id.family_backup_icon)
        ImageView familyIcon;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
