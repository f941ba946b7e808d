/*
 * Builds one row of a cloud package list from an inflated layout, showing a package name, a
 * duration and two optional badge images. Both badges start hidden, callers pick each badge with a
 * small integer status, and setTextAndImgEnabled switches the row between an enabled and a
 * disabled look.
 */
package com.cn21.yj.cloud.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;

public class PackageItemView extends RelativeLayout {

    private Context context;
    private RelativeLayout rootView;
    private TextView nameView;
    private TextView durationView;
    private ImageView rightImgView;
    private ImageView topImgView;

    public PackageItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Because this view is passed as the root, the layout is attached to the view itself and
        // the call returns this view, so the cast below treats the PackageItemView itself as the
        // root RelativeLayout.
        View itemView = inflate(this.context, R.layout.yj_device_cloud_package_item, this);
        this.rootView = (RelativeLayout) itemView;
        this.nameView = (TextView) itemView.findViewById(R.id.yj_device_cloud_package_item_name);
        this.durationView = (TextView) itemView
                .findViewById(R.id.yj_device_cloud_package_item_duration);
        this.rightImgView = (ImageView) itemView
                .findViewById(R.id.yj_device_cloud_package_item_right_img);
        this.topImgView = (ImageView) itemView
                .findViewById(R.id.yj_device_cloud_package_item_top_img);

        // Both badges stay hidden until setRightImgStatus or setTopImgStatus picks one, so a row
        // that never gets a status shows neither badge.
        this.rightImgView.setVisibility(View.GONE);
        this.topImgView.setVisibility(View.GONE);
    }

    public void setPackageDuration(String duration) {
        this.durationView.setText(duration);
    }

    public void setPackageName(String name) {
        this.nameView.setText(name);
    }
    
    /**
     * Status 1 shows the item_use drawable and 2 shows the checkbox drawable; any other value,
     * such as 0, hides the right badge.
     */
    public void setRightImgStatus(int status) {
        switch (status) {
        case 1:
            this.rightImgView.setImageResource(R.drawable.yj_device_cloud_package_item_use);
            this.rightImgView.setVisibility(View.VISIBLE);
            break;
        case 2:
            this.rightImgView.setImageResource(R.drawable.yj_device_cloud_package_item_checkbox);
            this.rightImgView.setVisibility(View.VISIBLE);
            break;
        default:
            this.rightImgView.setVisibility(View.GONE);
            break;
        }
    }
    
    /**
     * Enabling makes the right badge visible whatever status was set before, and disabling hides
     * it, so a later setRightImgStatus call decides the final visibility.
     */
    public void setTextAndImgEnabled(boolean enable) {
        if (enable) {
            this.nameView.setTextColor(getResources().getColor(R.color.yj_text_dark));
            this.rightImgView.setVisibility(View.VISIBLE);
        } else {
            this.nameView.setTextColor(getResources().getColor(R.color.yj_text_disabled));
            this.rightImgView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Status 1 shows the soon_due drawable and 2 shows the inhand drawable; any other value hides
     * the top badge.
     */
    public void setTopImgStatus(int status) {
        switch (status) {
        case 1:
            this.topImgView.setImageResource(R.drawable.yj_device_coud_package_item_soon_due);
            this.topImgView.setVisibility(View.VISIBLE);
            break;
        case 2:
            this.topImgView.setImageResource(R.drawable.yj_device_coud_package_item_inhand);
            this.topImgView.setVisibility(View.VISIBLE);
            break;
        default:
            this.topImgView.setVisibility(View.GONE);
            break;
        }
    }

}
