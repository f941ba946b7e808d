/*
 * A centered speed-up prompt dialog with up to five tip lines, a primary button and a cancel
 * button. The constructor inflates speed_tip_dialog and binds its views with ButterKnife, so
 * showTips, setPrimaryButton and setCancelListener work as soon as the dialog exists. show does
 * nothing over a finishing activity, and otherwise sizes the window to its content.
 */
package com.cn21.ecloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;

/**
 * 提速弹出框
 */
public class SpeedUpDialog extends Dialog {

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

	public SpeedUpDialog(Context context) {
		super(context,R.style.indicator_dialog);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
		this.mContext =  context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View container = inflater.inflate(R.layout.speed_tip_dialog,null);
		// Views are bound against the inflated container before it becomes the content view.
		ButterKnife.inject(this,container);
		setContentView(container);
	}

	/**
	 * 设置各条提示的文本，参数为 null 时隐藏对应的提示
	 * 
	 * @param tipFirst 第一条提示
	 * @param tipSecond 第二条提示
	 * @param tipSecondMax 第二条提示加强
	 * @param tipThird 第三条提示
	 * @param tipThirdMax 第三条提示加强
	 */
	public void showTips(String tipFirst, String tipSecond, String tipSecondMax, String tipThird, String tipThirdMax) {
		// All five tips follow this pattern: null hides the view with GONE so it takes no space,
		// and any other string, even an empty one, is shown.
		if (tipFirst != null) {
			this.tipFirst.setText(tipFirst);
			this.tipFirst.setVisibility(View.VISIBLE);
		} else {
			this.tipFirst.setVisibility(View.GONE);
		}
		
		if (tipSecond != null) {
			this.tipSecond.setText(tipSecond);
			this.tipSecond.setVisibility(View.VISIBLE);
		} else {
			this.tipSecond.setVisibility(View.GONE);
		}
		
		if (tipSecondMax != null) {
			// Only the second tip's "max" text is logged, at debug level.
			Logger2.debugFormat("setSpeedUpDialog", "tip_SecondMax %s", tipSecondMax);
			this.tipSecondMax.setText(tipSecondMax);
			this.tipSecondMax.setVisibility(View.VISIBLE);
		} else {
			this.tipSecondMax.setVisibility(View.GONE);
		}
		
		if (tipThird != null) {
			this.tipThird.setText(tipThird);
			this.tipThird.setVisibility(View.VISIBLE);
		} else {
			this.tipThird.setVisibility(View.GONE);
		}

		if (tipThirdMax != null) {
			this.tipThirdMax.setText(tipThirdMax);
			this.tipThirdMax.setVisibility(View.VISIBLE);
		} else {
			this.tipThirdMax.setVisibility(View.GONE);
		}

	}
	
	public void setPrimaryButton(String text,View.OnClickListener listener) {
		// A null text keeps the button's current label, while the listener is set even when it is
		// null.
		if (text != null) {
			tipBtn.setText(text);
		} 
		tipBtn.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		tipCancel.setOnClickListener(listener);
	}

	@Override
	public void show() {
		// Returns without showing when the context is an Activity that is finishing.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		super.show();
		
		// Window size is set after super.show; WRAP_CONTENT sizes the window to its layout.
		Window window = getWindow();
		// 获取窗口布局参数实现自适应
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
	}
	
}
