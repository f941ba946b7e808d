/*
 * Binds a safe mobile number to the account: the user types a phone number, requests an SMS code,
 * enters the six-character code and confirms. Text watchers enable the send button only for a
 * number CommonUtils accepts, and the confirm button only when that number is valid and the code
 * has six characters. The send and bind calls run in NetworkAsyncTasks through mPlatformService
 * and report back in onPostExecute. On success the new safe mobile and question flag go into
 * AppState, the account name and login flag are cleared, and finishBinding either sets flagP or
 * opens AskSetSafeQuestionActivity.
 */
package com.cn21.ecloud.common.setting.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class BindSafePhoneActivity extends BaseActivity {
	private boolean fromPrivateZoom;
	private HeaderBar titleBar;
	private EditTextWithDrawable phoneEdit;
	private EditTextWithDrawable passwordEdit;
	private TextView errorHintText;
	private Button sendCodeButton;
	private Button confirmButton;
	private SendCodeCountdown sendCodeTimer;
	/**
	 * Written by phoneWatcher and read by codeWatcher, linking the two buttons' enabled states.
	 */
	private boolean phoneValid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_safephone);
		readIntentExtras();
		initView();
		// 31000 ms with 1000 ms ticks, so the label starts at (30) by integer division; it is only
		// started after a send attempt returns.
		sendCodeTimer = new SendCodeCountdown(31000, 1000);
	}

	private void readIntentExtras() {
		fromPrivateZoom = getIntent().getBooleanExtra("isFromPrivateZoom",
				false);
	}

	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hLeftRlyt.setOnClickListener(clickListener);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		phoneEdit = (EditTextWithDrawable) findViewById(R.id.safety_phone);
		passwordEdit = (EditTextWithDrawable) findViewById(R.id.safetyzoom_pwd);
		sendCodeButton = (Button) findViewById(R.id.safetyzoom_pwdget);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		errorHintText = (TextView) findViewById(R.id.error_hint_tv);
		// Stays disabled until phoneWatcher sees a number CommonUtils accepts.
		sendCodeButton.setEnabled(false);
		sendCodeButton.setTextColor(getResources().getColor(R.color.button_hint));
		titleBar.hTitle.setText("绑定安全手机");
		sendCodeButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		phoneEdit.addTextChangedListener(phoneWatcher);
		passwordEdit.addTextChangedListener(codeWatcher);
	}

	private void sendVerifyCode(String phoneNumber) {
		NetworkAsyncTask sendCodeTask = new NetworkAsyncTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				return sendCodeInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onSendCodeResult((Integer) result);
			}

			@Override
			protected void onPreExecute() {
				sendCodeButton.setText("正在发送...");
				sendCodeButton.setBackgroundResource(R.drawable.sending_button);
				findViewById(R.id.waitingLayout).setVisibility(
						View.VISIBLE);
			}

			// Gives 1 when the request returns and -1 on any exception; onPostExecute casts this
			// back to Integer.
			protected Integer sendCodeInBackground(Object... params) {
				int returnCode;
				try {
					ensurePlatformService();
					mPlatformService.sendSafePhoneVerifyCode(String.valueOf(params[0]));
					returnCode = 1;
				} catch (Exception e) {
					returnCode = -1;
					e.printStackTrace();
				}
				return returnCode;
			}

			protected void onSendCodeResult(Integer result) {
				// Skips all UI work if the user has already left the screen.
				if (isFinishing())
					return;
				findViewById(R.id.waitingLayout)
						.setVisibility(View.GONE);
				sendCodeButton.setBackgroundResource(R.drawable.button_normal);
				// Started on failure as well as success, so the button is locked for the countdown
				// either way.
				sendCodeTimer.start();
				if (result == 1) {
					Toast.makeText(BindSafePhoneActivity.this, "验证码已发送",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BindSafePhoneActivity.this,
							"验证码获取失败，请重新获取！", Toast.LENGTH_LONG).show();
				}
			}
		};
		autoCancel(sendCodeTask.executeOnExecutor(getJITExcutor(),
				phoneNumber));
	}

	private void bindSafePhone(String phoneNumber, String verifyCode) {
		NetworkAsyncTask verifyCodeTask = new NetworkAsyncTask(this) {
			// Keeps the background failure so onBindResult, which runs after doInBackground, can
			// choose a more specific message.
			Exception lastException;

			@Override
			protected Object doInBackground(Object... params) {
				return bindInBackground((String[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onBindResult((UserInfoExt) result);
			}

			@Override
			protected void onPreExecute() {
				findViewById(R.id.waitingLayout).setVisibility(
						View.VISIBLE);
			}

			// Returns null when the call throws; the cause is kept in lastException.
			protected UserInfoExt bindInBackground(String... params) {
				UserInfoExt userInfo = null;
				try {
					ensurePlatformService();
					userInfo = mPlatformService.bindSafeMobile(params[0], params[1]);
				} catch (Exception e) {
					lastException = e;
					e.printStackTrace();
				}
				return userInfo;
			}

			protected void onBindResult(UserInfoExt userInfo) {
				if (isFinishing())
					return;
				findViewById(R.id.waitingLayout)
						.setVisibility(View.GONE);
				// Clearing the code also makes codeWatcher disable the confirm button until six
				// new characters are typed.
				passwordEdit.setText("");
				// A missing result or one without a safe mobile counts as failure.
				if (userInfo == null || userInfo.safeMobile == null) {
					String failureHint = "绑定失败";
					if (lastException instanceof ECloudResponseException) {
						int reason = ((ECloudResponseException) lastException)
								.getReason();
						// Reasons 54 and 20 give the wrong-code message and 55 the invalid-code
						// message; any other reason, or any other exception type, keeps the
						// generic message.
						switch (reason) {
						case 54:
						case 20:
							failureHint = "验证码错误，请重新输入";
							break;
						case 55:
							failureHint = "验证码无效，请重新输入";
							break;
						}
					}
					errorHintText.setVisibility(View.VISIBLE);
					errorHintText.setText(failureHint);
				} else {
					// Only the two bound fields are copied into the global user info; accountName
					// and loggedIn are then reset.
					AppState.userInfoExt.safeMobile = userInfo.safeMobile;
					AppState.userInfoExt.safeQustion = userInfo.safeQustion;
					AppState.accountName = "";
					AppState.loggedIn = false;
					finishBinding();
				}
			}
		};
		// Passed as a String[] so that doInBackground can cast the parameters back.
		autoCancel(verifyCodeTask.executeOnExecutor(getJITExcutor(),
				new String[] { phoneNumber, verifyCode }));
	}

	private void finishBinding() {
		// In the private-space flow flagP is set and no question page is opened; otherwise the
		// question page opens only when safeQustion is not 1.
		if (fromPrivateZoom) {
			AppState.flagP = true;
		} else {
			if (AppState.userInfoExt.safeQustion != 1) {
				Intent i = new Intent(this, AskSetSafeQuestionActivity.class);
				startActivity(i);
			}
		}
		finish();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_left:
			case R.id.head_left_rlyt:
				finish();
				break;
			case R.id.safetyzoom_pwdget:
				String phoneNumber = phoneEdit.getText().toString();
				// An empty or rejected number shows a toast and sends nothing.
				if (TextUtils.isEmpty(phoneNumber)
						|| !CommonUtils.isPhoneNumber(phoneNumber)) {
					Toast.makeText(BindSafePhoneActivity.this, "请输入手机号才能收到短信哦",
							Toast.LENGTH_LONG).show();
					return;
				}
				sendVerifyCode(phoneNumber);
				break;
			case R.id.confirm_btn:
				// The code is only checked for being non-empty here; its length of six is enforced
				// by codeWatcher enabling the button.
				phoneNumber = phoneEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)
						|| !CommonUtils.isPhoneNumber(phoneNumber)
						|| TextUtils.isEmpty(password)) {
					Toast.makeText(BindSafePhoneActivity.this, "请输入完整信息！",
							Toast.LENGTH_LONG).show();
					return;
				}
				bindSafePhone(phoneNumber, password);
				break;
			}
		}
	};

	TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit hides an earlier bind error.
			errorHintText.setVisibility(View.INVISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Checked on every edit, so removing one digit from a valid number disables the send
			// button again.
			if (CommonUtils.isPhoneNumber(s.toString())) {
				phoneValid = true;
				sendCodeButton.setEnabled(true);
				sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
			} else {
				phoneValid = false;
				sendCodeButton.setEnabled(false);
				sendCodeButton.setTextColor(getResources().getColor(
						R.color.button_hint));
			}
		}
	};

	TextWatcher codeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			errorHintText.setVisibility(View.INVISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, with a valid number "123456" enables confirm, while "12345" keeps it
			// disabled.
			if (phoneValid && s.length() == 6) {
				confirmButton.setEnabled(true);
				confirmButton.setTextColor(Color.parseColor("#ffffff"));
			} else {
				confirmButton.setTextColor(Color.parseColor("#cccccc"));
				confirmButton.setEnabled(false);
			}
		}
	};

	class SendCodeCountdown extends CountDownTimer {
		public SendCodeCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setBackgroundResource(R.drawable.button_selector);
			sendCodeButton.setText("重新获取");
			// Restores clicking after the countdown; during it, onTick only turns clicking off and
			// leaves the enabled state alone.
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setBackgroundResource(R.drawable.button_unclick);
			sendCodeButton.setClickable(false);
			sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}
}
