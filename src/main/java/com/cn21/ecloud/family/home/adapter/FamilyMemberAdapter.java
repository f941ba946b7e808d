/*
 * Shows the members of a FamilyMemberList as cells with avatar, name, role image and delete image.
 * getView binds a new or recycled row through its holder, then loads the avatar with Glide.
 * Entries with userId -1 and -2 are drawn as the add and delete cells, each with its own icon. The
 * public editMode flag and the viewer's role, fixed at construction, decide which of the role and
 * delete images each row shows.
 */
package com.cn21.ecloud.family.home.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.RoundedCornerTransformation;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;

public class FamilyMemberAdapter extends BaseAdapter{

    private BaseActivity mContext;

    /**
     * The default empty list is replaced by the constructor argument; if that argument is null,
     * getCount reports zero rows.
     */
    private FamilyMemberList memberResult = new FamilyMemberList();

    /**
     * Read on every getView call. Callers set it directly and must have the list redraw for the
     * change to show.
     */
    public boolean editMode = false;

    /**
     * The viewing user's role code. In edit mode, a value of 2 hides the delete image on members
     * who also have role 2.
     */
    private long currentUserRole;

    public FamilyMemberAdapter(BaseActivity context, FamilyMemberList memberResult, long role) {
        mContext = context;
        this.memberResult = memberResult;
        currentUserRole = role;
    }

    @Override
    public int getCount() {
        return memberResult != null ? memberResult.members.size() :  0;
    }

    @Override
    public Object getItem(int position) {
        return memberResult != null ? memberResult.members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The member is read before the holder is set up, so the position must be valid for
        // members; getCount bounds it.
        FamilyMember familyMember = memberResult.members.get(position);

        ViewHolder viewHolder;
        View row = convertView;
        if (row == null) {
            // 获得一个LayoutInflater来把xml啊文件变为一个view
            LayoutInflater inflater = mContext.getLayoutInflater();
            // 将xml文件实例为一个view
            row = inflater.inflate(R.layout.family_member_item, null);
            // 新建一个viewHolder
            viewHolder = new ViewHolder(row);

            // 将viewHolder作为tag存入convertView中
            row.setTag(viewHolder);
        } else {
            // 为找到新的convertView，取其tag，得到viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The remark name wins over the account. When both are null, the text view is not set at
        // all.
        String text = null;
        if(familyMember.remarkName != null){
            text = familyMember.remarkName;
        }else if(familyMember.account != null){
            text = familyMember.account;
        }
        if(text != null){
            viewHolder.memberNameTv.setText(text);
        }

        // Role 1 members get the group_right_lord image in the role view; other rows have it
        // cleared, as a recycled row may still hold it.
        if(familyMember.userRole == 1){
            Glide.with(mContext).load(Integer.valueOf(R.drawable.group_right_lord))
                    .bitmapTransform(new RoundedCornerTransformation(mContext))
                    .into(viewHolder.role);
        }else{
            Glide.clear(viewHolder.role);
        }

        // userId -2 and -1 are the delete and add entries of the grid
        if(familyMember.userId == -2 || familyMember.userId == -1){
            // For the two special entries, the add or delete selector is set at once with
            // setImageResource. That selector then also serves as the Glide placeholder while
            // headPortraitUrl loads.
            int defaultIcon = R.drawable.family_member_icon;
            if(familyMember.userId == -2){
                defaultIcon = R.drawable.family_member_delete_selector;
                viewHolder.memberIcon.setImageResource(R.drawable.family_member_delete_selector);
            }else if(familyMember.userId == -1){
                defaultIcon = R.drawable.family_member_add_selector;
                viewHolder.memberIcon.setImageResource(R.drawable.family_member_add_selector);
            }
            // DiskCacheStrategy.SOURCE keeps the original download in the disk cache. The
            // rounded-corner transform and the cross fade apply to the image that is shown.
            Glide.with(mContext).load(familyMember.headPortraitUrl)
                    .bitmapTransform(new RoundedCornerTransformation(mContext))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(defaultIcon)
                    .into(viewHolder.memberIcon);
        }else{
            Glide.with(mContext).load(familyMember.headPortraitUrl)
                    .bitmapTransform(new RoundedCornerTransformation(mContext))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.family_member_icon)
                    .into(viewHolder.memberIcon);
        }

        // Edit mode starts each row with the delete image shown and the role image hidden, then
        // applies overrides. A role 1 member shows the role image instead of delete. When the
        // viewer has role 2, role 2 members do the same. The add and delete entries hide memberRly
        // entirely. For example, a role 2 viewer sees the role image on a role 2 member and the
        // delete image on a role 3 member.
        if(editMode){
            viewHolder.memberRly.setVisibility(View.VISIBLE);
            viewHolder.role.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.VISIBLE);
            if(familyMember.userRole == 1){
                viewHolder.role.setVisibility(View.VISIBLE);
                viewHolder.delete.setVisibility(View.GONE);
            }
            if(currentUserRole == 2 && familyMember.userRole == 2){
                viewHolder.role.setVisibility(View.VISIBLE);
                viewHolder.delete.setVisibility(View.GONE);
            }
            if(familyMember.userId == -2 || familyMember.userId == -1){
                viewHolder.memberRly.setVisibility(View.GONE);
            }
        }else{
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.role.setVisibility(View.GONE);
            viewHolder.memberRly.setVisibility(View.VISIBLE);
            if(familyMember.userRole == 1|| familyMember.userRole == 2){
                viewHolder.role.setVisibility(View.VISIBLE);
            }
        }
        return row;
    }

    /**
     * Holder for the five row views; ButterKnife binds them in the constructor, and the holder is
     * stored in the row's tag.
     */
    class ViewHolder {
        @InjectView(R.id.member_icon)
        ImageView memberIcon;

        @InjectView(R.id.member_account)
        TextView memberNameTv;

        @InjectView(R.id.member_rly)
        RelativeLayout memberRly;

        @InjectView(R.id.member_role_iv)
        ImageView role;

        @InjectView(R.id.member_delete_iv)
        ImageView delete;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
