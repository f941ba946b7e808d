/*
 * Turns a list of Family records into rows for choosing the family to back up to. Each row shows
 * the family's remark name and a selected or unselected icon, chosen by whether its id equals
 * Settings.getAutoSaveFamilyId(). Rows are recycled through a ViewHolder kept in the row view's
 * tag, whose fields ButterKnife fills from the inflated layout.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.family.R;
import com.cn21.sdk.family.netapi.bean.Family;

import java.util.List;

/**
 * 备份到家庭云选择家庭
 */
public class BackupFamilyAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<Family> families;

    public BackupFamilyAdapter(BaseActivity activity, List<Family> families) {
        this.activity = activity;
        this.families = families;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return families != null ? families.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return families != null ? families.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating only when no recycled view is passed, and keeping the holder in the tag,
            // lets later calls reuse the same views without finding them again.
            view = LayoutInflater.from(activity).inflate(R.layout.family_list_backup_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Family family = families.get(i);
        // Only a non-null remark name is written to the row's text.
        if (family.remarkName != null) {
            viewHolder.name.setText(family.remarkName);
        }
        // Both branches set an image, so a recycled row always shows the mark for its current
        // family rather than the previous one.
        if (Settings.getAutoSaveFamilyId() == family.id){
            viewHolder.currentIcon.setImageResource(R.drawable.local_file_select_press);
        }else {
            viewHolder.currentIcon.setImageResource(R.drawable.transfer_select_normal);
        }

        return view;
    }


    class ViewHolder {

        @InjectView(R.id.family_name_tv)
        TextView name;

        @InjectView(R.id.current_family_iv)
        ImageView currentIcon;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
