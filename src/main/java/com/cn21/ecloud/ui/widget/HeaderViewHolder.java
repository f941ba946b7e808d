/*
 * Holds references to the header's child views, looked up once from the root view passed to the
 * constructor, so callers read and change the public fields directly. The views cover the tab
 * strip with four tab labels and underlines, a selection area, a transfer icon with a count badge,
 * and an edit bar. bindTransferStatus passes a TransferStatusBean to the static badge logic, which
 * other code can also call with its own TextView.
 */
package com.cn21.ecloud.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.family.R;

public class HeaderViewHolder {
	public View rootView;
	
    public RelativeLayout tabsMenuLayout;
    
    public LinearLayout tabsLayout;
    
    public RelativeLayout timeLayout;
    public TextView timeText;
    public View timeUnderline;
    
    public RelativeLayout personLayout;
    public TextView personText;
    public View personUnderline;
    
    public RelativeLayout cityLayout;
    public TextView cityText;
    public View cityUnderline;
    
    public RelativeLayout animeLayout;
    public TextView animeText;
    public View animeUnderline;
    
    public RelativeLayout selectLayout;
    
    public ImageView transferIcon;
    public TextView transferMsgText;

    public LinearLayout editLayout;
    public TextView cancelText;
    public TextView titleText;
    public TextView selectText;
    
    public HeaderViewHolder(final View view) {
        init(view);
    }

    /**
     * All lookups search the given view's hierarchy. The three edit-bar views are searched inside
     * editLayout, so header_edit_ll must be present or those lookups throw a NullPointerException.
     */
    private void init(final View view) {
    	this.rootView = view;
    	
    	this.tabsMenuLayout = (RelativeLayout) view.findViewById(R.id.header_tabs_and_menu_rl);

    	this.tabsLayout = (LinearLayout)view.findViewById(R.id.header_tabs);
    	
    	this.timeLayout = (RelativeLayout) view.findViewById(R.id.header_time_rl);
    	this.timeText = (TextView) view.findViewById(R.id.header_time_tv);
    	this.timeUnderline = view.findViewById(R.id.header_time_bottom_line);
        
        this.personLayout = (RelativeLayout)view.findViewById(R.id.header_person_rl);
        this.personText = (TextView)view.findViewById(R.id.header_person_tv);
        this.personUnderline = view.findViewById(R.id.header_person_bottom_line);
        
        this.cityLayout = (RelativeLayout)view.findViewById(R.id.header_city_rl);
        this.cityText = (TextView)view.findViewById(R.id.header_city_tv);
        this.cityUnderline = view.findViewById(R.id.header_city_bottom_line);
        
        this.animeLayout = (RelativeLayout)view.findViewById(R.id.header_anime_rl);
        this.animeText = (TextView)view.findViewById(R.id.header_anime_tv);
        this.animeUnderline = view.findViewById(R.id.header_anime_bottom_line);
        
        this.selectLayout = (RelativeLayout)view.findViewById(R.id.head_select_rl);
    	
        this.transferIcon = (ImageView)view.findViewById(R.id.head_transfer_iv);
        this.transferMsgText = (TextView)view.findViewById(R.id.head_transfer_msg_tv);

        this.editLayout = (LinearLayout)view.findViewById(R.id.header_edit_ll);
        this.cancelText = (TextView)editLayout.findViewById(R.id.cancle_tv);
        this.titleText = (TextView)editLayout.findViewById(R.id.title_tv);
        this.selectText = (TextView)editLayout.findViewById(R.id.select_tv);
    }
    
    /**
     * A null bean returns early and leaves the badge as it was, neither hidden nor cleared.
     */
    public void bindTransferStatus(TransferStatusBean bean) {
    	if(bean == null) {
    		return;
    	}
		setTransferStatusMsgVisibility(transferMsgText, bean);
    }
    
    /**
     * Shows at most one count, chosen by priority: errors first, then running transfers, then
     * paused ones, each with its own background. A count above 999 reads "999+", and when all
     * counts are zero or negative the view is hidden with GONE. For example, errNum 0, transferNum
     * 1200 and pauseNum 5 give the running background and "999+".
     */
    public static void setTransferStatusMsgVisibility(TextView textView, TransferStatusBean bean) {
		if(bean == null) {
			return;
		}
		try {
			if(bean.getErrNum() > 0) {
				textView.setBackgroundResource(R.drawable.transfer_err_task_msg_bg);
				if(bean.getErrNum() > 999) {
					textView.setText("999+");
				} else {
					textView.setText(String.valueOf(bean.getErrNum()));
				}
				textView.setVisibility(View.VISIBLE);
			} else if(bean.getTransferNum() > 0) {
				textView.setBackgroundResource(R.drawable.transfer_running_task_bg);
				if(bean.getTransferNum() > 999) {
					textView.setText("999+");
				} else {
					textView.setText(String.valueOf(bean.getTransferNum()));
				}
				textView.setVisibility(View.VISIBLE);
			} else if(bean.getPauseNum() > 0) {
				textView.setBackgroundResource(R.drawable.transfer_pause_task_msg_bg);
				if(bean.getPauseNum() > 999) {
					textView.setText("999+");
				} else {
					textView.setText(String.valueOf(bean.getPauseNum()));
				}
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception during the update, such as one from a null textView, is printed and
			// swallowed, so the badge may be left partly updated.
			e.printStackTrace();
		}
    }
}
