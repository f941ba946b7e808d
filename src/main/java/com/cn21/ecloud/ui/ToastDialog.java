/*
 * A small centered dialog that acts like a toast: showResult or showWarning sets the text color
 * and icon, and show or showWithDuration displays it. Each show schedules a task on a new
 * single-thread executor that cancels the dialog after a delay and then calls the
 * OnToastTimeoutListener, if one is set. The content view is built once in the constructor, so
 * text and icon can be set before the dialog is shown.
 */
package com.cn21.ecloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.base.concurrent.ThreadPools;
import com.cn21.ecloud.family.R;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ToastDialog extends Dialog {
	private ImageView icon;
	private TextView text;
	private Context mContext;
	private OnToastTimeoutListener dismissListener = null;

	public ToastDialog(Context context) {
		// Uses the indicator_dialog style by default; the second constructor lets the caller pick
		// a theme.
		super(context, R.style.indicator_dialog);
		this.mContext = context;
		initView();
	}

	public ToastDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		initView();
	}

	public void setDismissListener(OnToastTimeoutListener listener) {
		this.dismissListener = listener;
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
		icon = (ImageView) view.findViewById(com.cn21.yj.R.id.pop_icon);
		text = (TextView) view.findViewById(com.cn21.yj.R.id.pop_text);
		setContentView(view);
	}

	public void showResult(boolean success, String str) {
		// A null string leaves the text shown before, so only the color and icon change.
		if (str != null) {
			text.setText(str);
		}

		if (success) {
			text.setTextColor(mContext.getResources().getColor(com.cn21.ijkplayer.R.color.share_tab_textColor_unselected));
			icon.setImageResource(R.drawable.dialog_sucess_icon);
		} else {
			text.setTextColor(Color.parseColor("#ff794a"));
			icon.setImageResource(R.drawable.dialog_fail_icon);
		}
	}

	public void showWarning(String str) {
		if (str != null) {
			text.setText(str);
		}

		text.setTextColor(mContext.getResources().getColor(com.cn21.ijkplayer.R.color.share_tab_textColor_unselected));
		icon.setImageResource(R.drawable.warning_diaolog_icon);
	}

	public void showWithDuration(long duration) {
		// Nothing is shown while the owning Activity is finishing, since its window may already be
		// gone. A non-Activity context skips this check.
		if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
			return;
		}
		super.show();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// The window is set to three fifths of the screen width. For example, a 1080 px display
		// gives 648 px, with height fitted to the content.
		lp.width = windowWidth * 3 / 5;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);

		// The task runs on the executor's thread, not the main thread, so onTimeout is also called
		// there.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				ToastDialog.this.cancel();
				this.cancel();
				if (dismissListener != null) {
					dismissListener.onTimeout();
				}
			}
		};
		ScheduledExecutorService mExecutor = ThreadPools.newScheduledExecutor(1, "dialog_toast");
		// A duration of 0 means the default delay of 1300 ms, the same delay that show() uses.
		if (duration == 0) {
			mExecutor.schedule(task, 1300, TimeUnit.MILLISECONDS);
		} else {
			mExecutor.schedule(task, duration, TimeUnit.MILLISECONDS);
		}
		// The executor is shut down right after scheduling, so no other task can be given to it.
		mExecutor.shutdown();
	}

	@Override
	public void show() {
		if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
			return;
		}
		super.show();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		lp.width = windowWidth * 3 / 5;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				ToastDialog.this.cancel();
				this.cancel();
				if (dismissListener != null) {
					dismissListener.onTimeout();
				}
			}
		};
		ScheduledExecutorService mExecutor = ThreadPools.newScheduledExecutor(1, "dialog_toast");
		mExecutor.schedule(task, 1300, TimeUnit.MILLISECONDS);
		mExecutor.shutdown();
	}

	public interface OnToastTimeoutListener {
		void onTimeout();
	}
}
