/*
 * Builds the header view once. Callers place mHeaderView and fill it through setHeaderView for the
 * uploader and setOpTime for the time.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.RoundedCornerTransformation;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;

/**
 * List header of a dynamics detail page: who uploaded the files and when.
 */
public class DetailDynamicHeader {

    public View mHeaderView;
    private final Activity activity;
    private final ImageView userIcon;
    private final TextView userName;
    private final TextView opTime;

    public DetailDynamicHeader(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the layout's root size attributes are not applied until the
        // view is added to a list.
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.dynamic_user_header, null);
        userIcon = (ImageView) mHeaderView.findViewById(R.id.user_image_view);
        userName = (TextView) mHeaderView.findViewById(R.id.user_name_tv);
        opTime = (TextView) mHeaderView.findViewById(R.id.uoload_time_tv);
        // The "more" button of the shared layout is hidden on this page.
        mHeaderView.findViewById(R.id.more_image_view).setVisibility(View.GONE);
    }

    public void setHeaderView(FileDynamic2.UserBrief user) {
        // A null user keeps whatever name and picture were shown before.
        if (user == null) {
            return;
        }
        userName.setText(user.nickname);
        // The avatar is cut to rounded corners and its source data is cached on disk. The member
        // icon shows while it loads.
        Glide.with(activity).load(user.headPortraitUrl)
                .bitmapTransform(new RoundedCornerTransformation(activity))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.family_member_icon)
                .into(userIcon);
    }

    public void setOpTime(String time) {
        // The raw time string is turned into a short relative text by DateUtil.
        opTime.setText(DateUtil.friendlyTimeShort(time));
    }
}
