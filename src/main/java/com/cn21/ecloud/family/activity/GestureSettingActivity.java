/*
 * Lets the user turn the gesture password on or off and reach the screen for changing it. The
 * switch image and the visibility of the modify row are kept in step with the enabled flag in
 * AppPreferences. A switch tap either flips the flag directly or hands off to
 * SetGesturePasswordActivity, depending on whether a password is stored. onActivityResult then
 * applies the outcome of that screen. The modify row is shown only while gestures are enabled.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.AppPreferences;

public class GestureSettingActivity extends BaseActivity {

	private String tag = "GestureSettingActivity";
	private ImageView gestureSwitch;
	private LinearLayout modifyPasswordLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturesetting);
		init();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.hTitle.setText("手势密码设置");
		headerBar.rightFrame.setVisibility(View.GONE);
		headerBar.transferLayout.setVisibility(View.GONE);
		headerBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GestureSettingActivity.this.finish();
				GestureSettingActivity.this.overridePendingTransition(0,
						R.anim.activity_translate_right_out);
			}
		});

		modifyPasswordLayout = (LinearLayout) findViewById(R.id.modify_gesture_password);
		modifyPasswordLayout.setClickable(true);
		modifyPasswordLayout.setOnClickListener(menuClickListener);
		gestureSwitch = (ImageView) findViewById(R.id.is_enable_gesture);
		gestureSwitch.setOnClickListener(mOnClickListener);

		// Only the enabled case changes the switch image. When gestures are disabled, the image
		// from the layout stays and the modify row is hidden.
		if (AppPreferences.isGestureEnabled(getApplicationContext())) {
			gestureSwitch
					.setBackgroundResource(R.drawable.instruction_backup_btn_open);
		} else {
			modifyPasswordLayout.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.m_head_left:
				finish();
				//退出动画
				overridePendingTransition(0, R.anim.activity_translate_right_out);
				break;
			case R.id.modify_gesture_password:
				SetGesturePasswordActivity.launch(GestureSettingActivity.this, true);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.is_enable_gesture:
				// Turning off: if no password is stored (null or only whitespace), the flag is
				// cleared at once. Otherwise the user goes to SetGesturePasswordActivity first,
				// with which=open.
				if (AppPreferences.isGestureEnabled(getApplicationContext())) {
					String originPassword = AppPreferences
							.getGesturePassword(getApplicationContext());
					if (originPassword == null || "".equals(originPassword.trim())) {
						AppPreferences.setGestureEnabled(
								getApplicationContext(), false);
						gestureSwitch
								.setBackgroundResource(R.drawable.instruction_backup_btn_close);
						modifyPasswordLayout.setVisibility(View.GONE);
					} else {
						Intent intent = new Intent(GestureSettingActivity.this,
								SetGesturePasswordActivity.class);
						intent.putExtra("which", "open");
						intent.putExtra("isResetPwd", "true");
						startActivityForResult(intent, 0);
					}
				} else {
					// Turning on: if no password is stored, the user is sent to create one
					// (which=close). If one is already stored, the flag is simply set again and
					// the modify row is shown.
					String originPassword = AppPreferences
							.getGesturePassword(getApplicationContext());
					if (originPassword == null || "".equals(originPassword.trim())) {
						Intent intent = new Intent(GestureSettingActivity.this,
								SetGesturePasswordActivity.class);
						intent.putExtra("which", "close");
						startActivityForResult(intent, 0);
					} else {
						AppPreferences.setGestureEnabled(
								getApplicationContext(), true);
						gestureSwitch
								.setBackgroundResource(R.drawable.instruction_backup_btn_open);
						modifyPasswordLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and requestCode is not checked. A result of open with isPass
		// true disables gestures and clears the stored password. A result of close with isPass
		// true enables gestures. Any other result leaves the state untouched.
		if(RESULT_OK == resultCode){
			String result = data.getStringExtra("result");
			boolean isPass = data.getBooleanExtra("isPass", false);
			if("open".equals(result) && isPass){
				AppPreferences.setGestureEnabled(getApplicationContext(), false);
				gestureSwitch.setBackgroundResource(R.drawable.instruction_backup_btn_close);
				modifyPasswordLayout.setVisibility(View.GONE);
				AppPreferences.setGesturePassword(this, "");
			} else if("close".equals(result) && isPass){
				AppPreferences.setGestureEnabled(getApplicationContext(), true);
				gestureSwitch.setBackgroundResource(R.drawable.instruction_backup_btn_open);
				modifyPasswordLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide-out exit animation as the header back button.
		overridePendingTransition(0, R.anim.activity_translate_right_out);
	}
}
