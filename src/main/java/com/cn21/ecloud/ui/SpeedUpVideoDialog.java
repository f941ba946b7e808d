/*
 * A video speed-up dialog with the same tip and button fields as the speed-up dialog. It is shown
 * centered, at seven tenths of the screen width and its content's height.
 */
package com.cn21.ecloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import com.cn21.ecloud.family.R;

/**
 * 视频提速弹出框
 */
public class SpeedUpVideoDialog extends Dialog {

	private Context mContext;
	@InjectView(R.id.speed_dialog_tip_first)
	TextView tipFirst;

	@InjectView(R.id.speed_dialog_tip_second)
	TextView tipSecond;

	@InjectView(R.id.speed_dialog_tip_second_max)
	TextView tipSecondMax;

	@InjectView(R.id.speed_dialog_tip_third)
	TextView tipThird;

	@InjectView(R.id.speed_dialog_tip_third_max)
	TextView tipThirdMax;

	@InjectView(R.id.speed_dialog_btn)
	Button tipBtn;

	@InjectView(R.id.use_speed_btn_cancel)
	Button tipCancel;


	@Override
	public void show() {
		// Returns without showing when the context is an Activity that is finishing.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		super.show();
		
		Window window = getWindow();
		// 获取窗口布局参数实现自适应
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
		// * 7 / 10 = 756 pixels.
		params.width = metrics.widthPixels * 7 / 10;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * mContext is never assigned here, so it stays null and the Activity check in show does not
	 * apply.
	 */
	protected SpeedUpVideoDialog() {
		super(null);
	}
	
}
