/*
 * Holds references to header bar views found in an activity. The constructor binds the annotated
 * fields through ButterKnife.inject, then looks up the transfer-message layout and text by hand.
 * showTransferStatus hands those two views and a status bean to HeaderBar.bindTransferStatus.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.family.R;

public class ShareHeadView {

    //CustomHeadBar
    @InjectView(R.id.top_rlyt)
    public RelativeLayout hHeader;                 // headbar
    @InjectView(R.id.header_default_menu)
    public RelativeLayout hHeaderDefaultMenu;       // 默认左菜单
    @InjectView(R.id.header_rlt)
    public RelativeLayout hLeftRlyt;                // 返回按钮
    @InjectView(R.id.head_transfer_rlyt)
    public RelativeLayout hHeadTransferRlyt;
    /**
     * Not annotated; injectViews fills it with findViewById, and it is null if the layout lacks
     * that id.
     */
    public LinearLayout mTransferMsgLayout;

    @InjectView(R.id.head_right_flyt)
    public FrameLayout headRightFlyt;
    public TextView mTransferMsgText;

    @InjectView(R.id.beshare)
    public TextView beshare;
    @InjectView(R.id.share)
    public TextView share;


    public ShareHeadView(final Activity activity) {
        injectViews(activity);
    }

    private void injectViews(Activity activity) {
        // Must run after the activity's content view is set, since both steps search the
        // activity's view hierarchy.
        ButterKnife.inject(this, activity);
        mTransferMsgLayout = (LinearLayout) activity.findViewById(R.id.head_transfer_msg_llyt);
        mTransferMsgText = (TextView) activity.findViewById(R.id.head_transfer_msg_tv);
    }

    public void showTransferStatus(TransferStatusBean statusBean) {
        // A null bean leaves the transfer views unchanged.
        if (statusBean == null)
            return;
        HeaderBar.bindTransferStatus(mTransferMsgText, mTransferMsgLayout, statusBean);
    }

}
