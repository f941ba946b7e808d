/*
 * Shows a centered confirm dialog with an optional icon, a title, a message and up to two text
 * buttons. The constructors inflate the layout and cache its views. setConfirmDialog fills or
 * hides those views. Each click setter shows its button and restyles both buttons and the divider
 * for one or two buttons. show() then sizes the window to the screen.
 */
package com.cn21.ecloud.cloudbackup.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.R;

public class ConfirmDialog extends Dialog {

	private Context mContext;
	ImageView dialogIcon;
	TextView dialogTitle;
	TextView dialogText;
	TextView dialogLeft;
	TextView dialogRight;
	/**
	 * Button paddings in dp, converted on each use; at density 2.0 they become 34 px top and 30 px
	 * bottom.
	 */
	private static final float TOP_PADING = 17;
	private static final float BOTTOM_PADING = 15;

	public ConfirmDialog(Context context) {
		super(context, R.style.cloudbackup_indicator_dialog);
		mContext = context;
		initView();
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.cloudbackup_confirm_dialog, null);
		setContentView(view);
		// These lookups search the content set just above, so setContentView must run first or
		// every field would be null.
		dialogIcon = (ImageView) findViewById(R.id.cloudbackup_dialog_icon);
		dialogTitle = (TextView) findViewById(R.id.cloudbackup_dialog_title);
		dialogText = (TextView) findViewById(R.id.cloudbackup_dialog_text);
		dialogLeft = (TextView) findViewById(R.id.cloudbackup_dialog_left_bt);
		dialogRight = (TextView) findViewById(R.id.cloudbackup_dialog_right_bt);

	}

	/**
	 * 
	 * @param Icon 图标，为null则不显示
	 * @param title 标题
	 * @param text 文本内容
	 * @param left 左边按钮内容
	 * @param right 右边按钮内容
	 */
	public void setConfirmDialog(Bitmap Icon, String title, String text, String left,
			String right) {
		// A null icon hides the icon view and gives the message a 10 dp top padding instead. A
		// null title keeps whatever the title view already holds. A null message hides its view,
		// and this method never sets it back to visible. The button texts change only when both
		// are given.
		if (Icon != null) {
			dialogIcon.setImageBitmap(Icon);
		} else {
			int pading = dip2px(mContext, 10);
			dialogIcon.setVisibility(View.GONE);
			dialogText.setPadding(0, pading, 0, 0);
		}
		if (title != null) {
			dialogTitle.setText(title);
		}
		if (text != null) {
			dialogText.setText(text);
		} else {
			dialogText.setVisibility(View.GONE);
		}
		if (left != null && right != null) {
			dialogLeft.setText(left);
			dialogRight.setText(right);
		}
	}

	/**
	 * A resource id of 0 means no icon. A null title clears the title. The message view is shown
	 * or hidden to match its text, so a reused dialog can switch either way. Each button text is
	 * set on its own when non-null.
	 */
	public void setConfirmDialog(int Icon, String title, String text, String left,
			String right) {
		if (Icon != 0) {
			dialogIcon.setImageResource(Icon);
		} else {
			int pading = dip2px(mContext, 10);
			dialogIcon.setVisibility(View.GONE);
			dialogText.setPadding(0, pading, 0, 0);
		}
		if (title != null) {
			dialogTitle.setText(title);
		} else {
			dialogTitle.setText(null);
		}
		if (text != null) {
			dialogText.setVisibility(View.VISIBLE);
			dialogText.setText(text);
		} else {
			dialogText.setText(null);
			dialogText.setVisibility(View.GONE);
		}
		if (left != null) {
			dialogLeft.setText(left);
		}
		if (right != null) {
			dialogRight.setText(right);
		}

	}

	/**
	 * The left button is always made visible. If the right one is already visible, both get the
	 * paired backgrounds and the divider is shown; otherwise the left gets the single-button
	 * background and the divider is hidden. Calling both click setters ends in the two-button look
	 * in either order.
	 */
	public void setOnPositiveClick(android.view.View.OnClickListener listener) {
		dialogLeft.setOnClickListener(listener);
		dialogLeft.setVisibility(View.VISIBLE);
		int top = dip2px(mContext, TOP_PADING);
		int bottom = dip2px(mContext, BOTTOM_PADING);
		if (dialogRight.getVisibility() == View.VISIBLE) {
			dialogLeft.setBackgroundResource(R.drawable.cloudbackup_dialog_right_selector);
			dialogLeft.setPadding(0, top, 0, bottom);
			findViewById(R.id.cloudbackup_line).setVisibility(View.VISIBLE);
			dialogRight.setBackgroundResource(R.drawable.cloudbackup_dialog_left_selector);
			dialogRight.setPadding(0, top, 0, bottom);
		} else {
			dialogLeft.setBackgroundResource(R.drawable.cloudbackup_dialog_onebtn_selector);
			dialogLeft.setPadding(0, top, 0, bottom);
			findViewById(R.id.cloudbackup_line).setVisibility(View.GONE);
		}
	}

	public void setOnNagetiveClick(android.view.View.OnClickListener listener) {
		dialogRight.setOnClickListener(listener);
		int top = dip2px(mContext, TOP_PADING);
		int bottom = dip2px(mContext, BOTTOM_PADING);
		dialogRight.setVisibility(View.VISIBLE);
		if (dialogLeft.getVisibility() == View.VISIBLE) {
			dialogLeft.setBackgroundResource(R.drawable.cloudbackup_dialog_right_selector);
			dialogLeft.setPadding(0, top, 0, bottom);
			findViewById(R.id.cloudbackup_line).setVisibility(View.VISIBLE);
			dialogRight.setBackgroundResource(R.drawable.cloudbackup_dialog_left_selector);
			dialogRight.setPadding(0, top, 0, bottom);
		} else {
			dialogRight.setBackgroundResource(R.drawable.cloudbackup_dialog_onebtn_selector);
			dialogRight.setPadding(0, top, 0, bottom);
			findViewById(R.id.cloudbackup_line).setVisibility(View.GONE);
		}
	}

	/**
	 * Width is five sevenths of the screen in pixels, multiplied before dividing so integer
	 * division loses little: 1080 px gives 5400 / 7 = 771 px.
	 */
	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		params.width = width * 5 / 7;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * 根据手机分辨率从dp转为px
	 */
	public int dip2px(Context context, float dpValue) {
		// Scales by display density and truncates toward zero, so 15 dp at density 1.5 gives 22
		// px, not 23.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}
}
