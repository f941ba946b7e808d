/*
 * Looks up the shared header bar's views once, from either an activity or a root view, and exposes
 * them as public fields, plus alias fields that point at the same view objects under other names.
 * It redraws the left image from the cached user avatar, both through initView and when a local
 * avatar broadcast reports success. It also draws a transfer badge from a TransferStatusBean.
 * registerReceiver2 and unregisterReceiver2 work on one receiver instance that lives as long as
 * this object, so they are meant to be called as a pair.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.BitmapUtils;

/**
 * app头
 * 
 */
public class HeaderBar {
	/**
	 * Any of these fields is null when the layout lacks its id, since findViewById returns null
	 * then; not every header layout has to contain every view.
	 */
	public LinearLayout hHeader;
	public RelativeLayout hLeftRlyt;
	public ImageView hLeft;
	public ImageView leftMusic;
	public ImageView hRight;
	public ImageView hRightBg;
	public TextView hTitle;// 标题文本
	public LinearLayout tabLayout;
	public LinearLayout defaultMenu;
	public FrameLayout rootContainer;
	public View hBottomLine;
	public TextView leftText;
	public TextView leftOnlyText;
	public RelativeLayout transferLayout;
	public LinearLayout transferMsgLayout;
	public TextView transferMsgText;
	public ImageView leftNewMsg;
	public ImageView rightNewMsg;
	public TextView rightText;
	public FrameLayout rightFrame;
	public LinearLayout rightTvLayout;
	public ImageView titleArrow;
	public ProgressBar bottomProgress;
	public ImageView closeButton;

	// Other names the screens use for the views above (set by bindAliases).
	public ImageView hBack, hRightButton, hActionView, actionView, hRightView;
	public TextView hRightTv, hLeftText, hSelectButton;
	public LinearLayout hRightTvLayout, headerLayout, hMenuView, menuView, hNormalLayout, hCustomContainer;
	public FrameLayout hRightFlyt, hRightLayout, rightLayout, hRightExtraView, hContainer;
	public RelativeLayout hTransferLayout;
	public View hExtra, hExtraView;

	/**
	 * Aliases copy references once, so they must be bound after the lookups, and reassigning a
	 * primary field later does not update its aliases; hRight and rightFrame each back four
	 * aliases.
	 */
	private void bindAliases() {
		hBack = hLeft; hRightButton = hRight; hActionView = hRight; actionView = hRight; hRightView = hRight;
		hRightTv = rightText; hLeftText = leftText; hSelectButton = rightText;
		hRightTvLayout = rightTvLayout; headerLayout = hHeader; hMenuView = defaultMenu; menuView = defaultMenu;
		hNormalLayout = defaultMenu; hCustomContainer = tabLayout;
		hRightFlyt = rightFrame; hRightLayout = rightFrame; rightLayout = rightFrame; hRightExtraView = rightFrame;
		hContainer = rootContainer; hTransferLayout = transferLayout; hExtra = leftMusic; hExtraView = leftMusic;
	}

	public HeaderBar(Activity activity) {
		initViews(activity);
	}
	
	/**
	 * Searches the whole activity window, whereas the View constructor searches only under the
	 * given root; both lookups list the same ids and must be kept in step.
	 */
	private void initViews(Activity activity){
		rootContainer = (FrameLayout) activity.findViewById(R.id.header_root_container);
		defaultMenu = (LinearLayout) activity.findViewById(R.id.header_default_menu);
		hHeader = (LinearLayout) activity.findViewById(R.id.cloud_head);
		hLeftRlyt = (RelativeLayout) activity.findViewById(R.id.head_left_rlyt);
		tabLayout = (LinearLayout) activity.findViewById(R.id.head_tab_llyt);
		hLeft = (ImageView) activity.findViewById(R.id.head_left);
		leftMusic = (ImageView) activity.findViewById(R.id.head_left_music);
		hRight = (ImageView) activity.findViewById(R.id.head_right);
		hRightBg = (ImageView) activity.findViewById(R.id.head_right_bg);
		leftNewMsg = (ImageView) activity.findViewById(R.id.head_left_new_msg_iv);
		rightNewMsg = (ImageView) activity.findViewById(R.id.head_right_new_msg_iv);
		// The title id comes from a different module's R class than the other ids.
		hTitle = (TextView) activity.findViewById(com.cn21.yj.R.id.head_title);
		hBottomLine = activity.findViewById(R.id.head_bottom_line);
		leftText = (TextView) activity.findViewById(R.id.head_left_tv);
		leftOnlyText = (TextView) activity.findViewById(R.id.head_left_only_tv);
		transferLayout = (RelativeLayout) activity.findViewById(R.id.head_transfer_rlyt);
		transferMsgLayout = (LinearLayout) activity.findViewById(R.id.head_transfer_msg_llyt);
		transferMsgText = (TextView) activity.findViewById(R.id.head_transfer_msg_tv);
		rightFrame = (FrameLayout) activity.findViewById(R.id.head_right_flyt);
		rightTvLayout = (LinearLayout) activity.findViewById(R.id.head_right_tv_layout);
		rightText = (TextView) activity.findViewById(R.id.head_right_tv);
		titleArrow = (ImageView) activity.findViewById(R.id.head_title_arrow);
		bottomProgress = (ProgressBar) activity.findViewById(R.id.head_bottom_progress);
		closeButton = (ImageView) activity.findViewById(R.id.header_close_button);
		bindAliases();
	}
	

	public HeaderBar(View rootView) {
		init(rootView);
	}

	private void init(View rootView) {
		rootContainer = (FrameLayout) rootView.findViewById(R.id.header_root_container);
		defaultMenu = (LinearLayout) rootView.findViewById(R.id.header_default_menu);
		hHeader = (LinearLayout) rootView.findViewById(R.id.cloud_head);
		leftMusic = (ImageView) rootView.findViewById(R.id.head_left_music);
		hLeftRlyt = (RelativeLayout) rootView.findViewById(R.id.head_left_rlyt);
		tabLayout = (LinearLayout) rootView.findViewById(R.id.head_tab_llyt);
		hLeft = (ImageView) rootView.findViewById(R.id.head_left);
		hRight = (ImageView) rootView.findViewById(R.id.head_right);
		hRightBg = (ImageView) rootView.findViewById(R.id.head_right_bg);
		leftNewMsg = (ImageView) rootView.findViewById(R.id.head_left_new_msg_iv);
		rightNewMsg = (ImageView) rootView.findViewById(R.id.head_right_new_msg_iv);
		hTitle = (TextView) rootView.findViewById(com.cn21.yj.R.id.head_title);
		hBottomLine = rootView.findViewById(R.id.head_bottom_line);
		leftText = (TextView) rootView.findViewById(R.id.head_left_tv);
		leftOnlyText = (TextView) rootView.findViewById(R.id.head_left_only_tv);
		transferLayout = (RelativeLayout) rootView.findViewById(R.id.head_transfer_rlyt);
		transferMsgLayout = (LinearLayout) rootView.findViewById(R.id.head_transfer_msg_llyt);
		transferMsgText = (TextView) rootView.findViewById(R.id.head_transfer_msg_tv);
		rightFrame = (FrameLayout) rootView.findViewById(R.id.head_right_flyt);
		rightTvLayout = (LinearLayout) rootView.findViewById(R.id.head_right_tv_layout);
		rightText = (TextView) rootView.findViewById(R.id.head_right_tv);
		titleArrow = (ImageView) rootView.findViewById(R.id.head_title_arrow);
		bottomProgress = (ProgressBar) rootView.findViewById(R.id.head_bottom_progress);
		closeButton = (ImageView) rootView.findViewById(R.id.header_close_button);
		bindAliases();
	}

	public void initView() {
		// 面板中上方圆形头像，获取相关头像数据后改变
		updateAvatar();
	}

	public void registerReceiver2(Activity context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cn21.broadcase.updateinfo");
		filter.addAction("com.cn21.broadcase.playstart");
		filter.addAction("com.cn21.broadcase.MUSIC.STATUS.PAUSE");
		filter.addAction("com.cn21.broadcase.MUSIC.STATUS.STOP");
		filter.addAction("ecloud.ACTION_UPDATE_AVATAR_RESULT");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

	}

	public void unregisterReceiver2(Activity context) {
		// Any exception while unregistering is printed and swallowed.
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created together with this object, so registerReceiver2 and unregisterReceiver2 act on the
	 * same instance.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing "result" extra counts as false, so only an avatar broadcast that reports
			// success redraws the avatar; the music and info actions are matched but change
			// nothing in this class.
			boolean isSuccess = intent.getBooleanExtra("result", false);
			if ("ecloud.ACTION_UPDATE_AVATAR_RESULT".equalsIgnoreCase(action) && isSuccess) {
				updateAvatar();
			} else if ("com.cn21.broadcase.MUSIC.STATUS.STOP".equalsIgnoreCase(action)) {
			} else if ("com.cn21.broadcase.updateinfo".equalsIgnoreCase(action)) {
			} else if ("com.cn21.broadcase.playstart".equalsIgnoreCase(action)) {
			} else if ("com.cn21.broadcase.MUSIC.STATUS.PAUSE".equalsIgnoreCase(action)) {
			}

		}
	};

	/**
	 * Draws the badge into this header's own transfer views.
	 */
	public void setTransferStatus(TransferStatusBean bean) {
		if (null == bean) {
			return;
		}
		HeaderBar.bindTransferStatus(transferMsgText, transferMsgLayout, bean);
	}

	/**
	 * Static, so other screens can draw the same badge into their own views. Errors win over
	 * running transfers, and running transfers win over paused ones; only the winning count is
	 * shown, capped as "999+". For example, errNum 0, transferNum 1500 and pauseNum 3 show the
	 * running background with "999+"; when all three are zero or less, the badge is hidden.
	 */
	static public void bindTransferStatus(TextView text,LinearLayout msgLayout,TransferStatusBean bean){
		if (null == bean) {
			return;
		}
		// Any exception, such as one from a null view, is printed and ends the update without
		// rethrowing.
		try {
			if (bean.getErrNum() > 0) {
				text.setBackgroundResource(R.drawable.transfer_err_task_msg_bg);
				if (bean.getErrNum() > 999) {
					text.setText("999+");
				} else {
					text.setText(String.valueOf(bean.getErrNum()));
				}
				msgLayout.setVisibility(View.VISIBLE);
			} else if (bean.getTransferNum() > 0) {
				text.setBackgroundResource(R.drawable.transfer_running_task_bg);
				if (bean.getTransferNum() > 999) {
					text.setText("999+");
				} else {
					text.setText(String.valueOf(bean.getTransferNum()));
				}
				msgLayout.setVisibility(View.VISIBLE);
			} else if (bean.getPauseNum() > 0) {
				text.setBackgroundResource(R.drawable.transfer_pause_task_msg_bg);
				if (bean.getPauseNum() > 999) {
					text.setText("999+");
				} else {
					text.setText(String.valueOf(bean.getPauseNum()));
				}
				msgLayout.setVisibility(View.VISIBLE);
			} else {
				msgLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新头像
	 */
	private void updateAvatar() {
		// Nothing changes until a head bitmap is cached in AppState; a successful avatar broadcast
		// triggers another attempt.
		if (AppState.userInfoExt == null || AppState.userInfoExt.headBitmap == null || hLeft == null) {
			return;
		}
		Bitmap cornerBitmap = BitmapUtils.getRoundedCornerBitmap(AppState.userInfoExt.headBitmap, true,
				Color.parseColor("#f5f5f5"), 6.0f);
		// Replaces whatever image the left view showed before.
		hLeft.setImageBitmap(cornerBitmap);
	}

}
