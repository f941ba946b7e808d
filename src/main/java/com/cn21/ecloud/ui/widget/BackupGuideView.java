/*
 * Builds a guide tip view whose layout and horizontal offset depend on a VIP flag, and fills the
 * inherited rootLayout, iconImage and backgroundImage fields from the inflated layout. createView
 * reads the flag when it inflates, so setVip must be called before it for the choice to take
 * effect.
 */
package com.cn21.ecloud.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;

public class BackupGuideView extends GuideTipView {

    /**
     * Defaults to false, so without setVip the non-VIP layout and an offset of 90 are used.
     */
    boolean isVip;

    public BackupGuideView(BaseActivity activity, com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener guideListener) {
        super(activity, guideListener);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        RelativeLayout ret = null;
        if (isVip) {
            ret = (RelativeLayout)inflater.inflate(R.layout.moretab_backup_guide_vip, null);
        } else {
            ret = (RelativeLayout)inflater.inflate(R.layout.moretab_backup_guide, null);
        }

        // These inherited fields are assigned here rather than in the constructor, because the
        // views only exist once this method has inflated the layout.
        rootLayout = ret;
        iconImage = (ImageView)ret.findViewById(R.id.image);
        backgroundImage = (ImageView)ret.findViewById(R.id.background);

        TextView descTxt = (TextView)ret.findViewById(R.id.text);
        descTxt.setText("相册备份、个人云盘\n迁移到管家啦！");
        return ret;
    }

    public void setVip(boolean vip) {
        this.isVip = vip;
    }

    @Override
    public int getXOffset() {
        // The VIP layout uses a negative offset, -150, and the other layout uses +90.
        if (isVip) {
            return -150;
        } else {
            return 90;
        }
    }

    @Override
    public int getGravity() {
        return 4;
    }
}
