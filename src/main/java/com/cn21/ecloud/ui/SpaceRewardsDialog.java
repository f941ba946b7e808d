/*
 * Shows a centered tip dialog saying how many megabytes were added to the family space, and
 * cancels it three seconds after show() is called. The text is set once at construction. show()
 * does nothing for a finishing activity; otherwise it sets the window width and schedules the
 * cancel on a one-thread executor.
 */
package com.cn21.ecloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn21.base.concurrent.ThreadPools;
import com.cn21.ecloud.family.R;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SpaceRewardsDialog extends Dialog {

	private Context mContext;
	private TextView rewardsText;
	//单位为MB
	private long expandSizeMb;
	
	public SpaceRewardsDialog(Context context, long expandSizeMb) {
		super(context, R.style.indicator_dialog);
		setCanceledOnTouchOutside(false);
		mContext = context;
		this.expandSizeMb = expandSizeMb;
		initView();
	}

	private void initView() {
		View tipsView = LayoutInflater.from(mContext).inflate(R.layout.family_space_rewards_tip, null);
		rewardsText = (TextView) tipsView.findViewById(R.id.space_rewards_tv);
		// A size of zero keeps the layout's own text.
		if (expandSizeMb != 0) {
			String text = "已为该家庭空间扩容" + expandSizeMb + "MB空间。\n家庭成员每天都可为家庭空间扩容一次哦！";
			rewardsText.setText(text);
		}
		setContentView(tipsView);
	}
	
	@Override
	public void show() {
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
		//设置窗口的属性
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// For example, a 1080-pixel-wide screen gives 771 pixels.
		lp.width = d.widthPixels * 5 / 7; // 宽度设置为屏幕的5/7
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);
		
		// 3秒后自动取消
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// The unqualified cancel() that follows resolves to TimerTask.cancel, so the
				// dialog has to be named explicitly here.
				SpaceRewardsDialog.this.cancel();
				cancel();
			}
		};
		ScheduledExecutorService timer = ThreadPools.newScheduledExecutor(1, "family_space_rewards_tip");
		timer.schedule(timerTask, 3000, TimeUnit.MILLISECONDS);
		timer.shutdown();
		
		super.show();
	};
}
