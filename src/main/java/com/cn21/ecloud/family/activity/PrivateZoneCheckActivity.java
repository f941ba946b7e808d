/*
 * Gates entry to the private zone behind a code sent to the user's safe phone. Requesting a code
 * runs a background send and then starts a 31-second countdown that locks the resend button.
 * Typing exactly four characters enables confirm, which runs a background login with the code. On
 * success the user enters the private folder listing, either at once or after the
 * security-question screen reports back through onActivityResult. On failure, server reason codes
 * are mapped to inline error text and AppState.loggedIn is cleared.
 */
package com.cn21.ecloud.family.activity;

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

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.setting.userinfo.AskSetSafeQuestionActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.umeng.analytics.MobclickAgent;

public class PrivateZoneCheckActivity extends BaseActivity {
	private LoadingDialog progressDialog;

	private String verifyCode;
	private boolean isExistSafePhone;
	private String safePhoneNumber;
	private EditTextWithDrawable codeEditText;
	private TextView safePhoneText;
	private Button sendCodeButton;
	private Button confirmButton;
	private TextView errorText;
	private SendCodeTimer sendCodeTimer;

	private HeaderBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_zoon_check);
		// Durations are in milliseconds: 31 * 1e3 = 31000 total with a tick every 1000. onTick
		// shows whole seconds left, so 30500 ms remaining displays 30.
		sendCodeTimer = new SendCodeTimer((long) (31 * 1e3), (long) (1 * 1e3));
		// A missing extra defaults to false, which leaves the safe-phone line in its layout state.
		isExistSafePhone = getIntent().getBooleanExtra("isExistSafePhone", false);
		safePhoneNumber = getIntent().getStringExtra("safePhone");
		initView();
	}

	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hLeftRlyt.setOnClickListener(clickListener);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		titleBar.hTitle.setText("私密空间");

		errorText = (TextView) findViewById(R.id.locked_text);

		codeEditText = (EditTextWithDrawable) findViewById(R.id.safetyzoom_pwd);
		safePhoneText = (TextView) findViewById(R.id.safe_phone);
		sendCodeButton = (Button) this.findViewById(R.id.safetyzoom_pwdget);
		confirmButton = (Button) this.findViewById(R.id.confirm_btn);

		sendCodeButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		codeEditText.addTextChangedListener(codeWatcher);

		findViewById(R.id.unable_get_verification_code_tv).setOnClickListener(clickListener);

		if (isExistSafePhone) {
			safePhoneText.setVisibility(View.VISIBLE);
			// Masking keeps the first three characters and everything from index 7 on. An 11-digit
			// number therefore shows 3 digits, four asterisks, then its last 4 digits. A value
			// rejected by isPhoneNumber leaves the view visible with its layout text.
			if (CommonUtils.isPhoneNumber(safePhoneNumber)) {
				safePhoneText.setText(
						"安全手机：" + safePhoneNumber.substring(0, 3) + "****" + safePhoneNumber.substring(7));
			}
		}
	}

	TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Only a length of exactly 4 enables confirm. Lengths 0–3 or 5+ disable it and grey
			// the text.
			if (editable.length() == 4) {
				confirmButton.setEnabled(true);
				confirmButton.setTextColor(Color.parseColor("#ffffff"));
			} else {
				confirmButton.setEnabled(false);
				confirmButton.setTextColor(Color.parseColor("#cccccc"));
			}

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.safetyzoom_pwdget:
				MobclickAgent.onEvent(PrivateZoneCheckActivity.this, "private_zone_code");

				CommonUtils.trackEventWithParams(PrivateZoneCheckActivity.this,"private_zone_code",null);
				requestVerifyCode();
				break;
			case R.id.confirm_btn:
				// The input is trimmed, so four spaces pass the length-4 gate but become empty
				// here and reach the toast instead of a login.
				verifyCode = codeEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(verifyCode)) {
					loginWithCode(verifyCode);
				} else {
					Toast.makeText(PrivateZoneCheckActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.unable_get_verification_code_tv:
				openCodeHelp();
				break;
			// This id is the header bar's left area, which initView registers with this same
			// listener.
			case R.id.head_left_rlyt:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void requestVerifyCode() {
		NetworkAsyncTask<Void, Void, Integer> task = new NetworkAsyncTask<Void, Void, Integer>(this) {

			@Override
			protected Integer doInBackground(Void... params) {
				return sendCode(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				onSendCodeResult(result);
			}

			@Override
			protected void onPreExecute() {
				sendCodeButton.setText("正在发送...");
				sendCodeButton.setBackgroundResource(R.drawable.sending_button);
				findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);
			}

			// Returns 1 on success and -1 on any exception. The result only chooses which toast is
			// shown.
			protected Integer sendCode(Void... params) {
				try {
					ensurePlatformService();

					mPlatformService.sendSafeAccessKey();
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return -1;
			}

			protected void onSendCodeResult(Integer result) {
				// The countdown starts whether or not the send succeeded, so resend stays locked
				// for 31 seconds in both cases.
				sendCodeTimer.start();
				findViewById(R.id.waitingLayout).setVisibility(View.GONE);
				sendCodeButton.setBackgroundResource(R.drawable.button_normal);

				if (result.intValue() == 1) {
					Toast.makeText(PrivateZoneCheckActivity.this, "私密空间验证码已发送到您的安全手机！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PrivateZoneCheckActivity.this, "私密空间验证码获取失败！", Toast.LENGTH_LONG).show();
				}
			}
		};

		autoCancel(task.executeOnExecutor(this.getJITExcutor()));
	}

	private void loginWithCode(String mloginAccount) {
		NetworkAsyncTask<String, Void, Integer> task = new NetworkAsyncTask<String, Void, Integer>(this) {

			// Set by doLogin on the background thread and read by onLoginResult only after
			// doInBackground has returned.
			Exception lastException;

			@Override
			protected Integer doInBackground(String... params) {
				return doLogin(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				onLoginResult(result);
			}

			@Override
			protected void onPreExecute() {
				// The dialog is created once and reused by later login attempts.
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(PrivateZoneCheckActivity.this);
				}
				progressDialog.setMessage("正在验证登录，请稍候...");
				progressDialog.show();
			}

			protected Integer doLogin(String... params) {
				try {
					ensurePlatformService();

					mPlatformService.safeAccessKeyLogin(params[0]);
					return 1;
				} catch (Exception e) {
					lastException = e;
					e.printStackTrace();
				}

				return -1;
			}

			protected void onLoginResult(Integer result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result == 1) {
					Logger2.verbose("SAFEACCESSKEYLOGIN", "验证成功！");
					afterVerified();
				} else {
					// Reasons 54 or 20 show the wrong-code text, 55 the invalid-code text and 21
					// the timeout text, each in red. Any other reason on an
					// ECloudResponseException leaves errorText unchanged. Other exception types,
					// or none, show the generic failure text.
					if (lastException != null && lastException instanceof ECloudResponseException) {
						if ((((ECloudResponseException) lastException).getReason() == 54)
								|| (((ECloudResponseException) lastException).getReason() == 20)) {
							errorText.setText("验证码错误，请重新输入");
							errorText.setTextColor(Color.parseColor("#ff3d3d"));
						} else if (((ECloudResponseException) lastException).getReason() == 55) {
							errorText.setText("验证码无效，请重新输入");
							errorText.setTextColor(Color.parseColor("#ff3d3d"));
						} else if (((ECloudResponseException) lastException).getReason() == 21) {
							errorText.setText("登录超时，请重新登录");
							errorText.setTextColor(Color.parseColor("#ff3d3d"));
						}
					} else {
						errorText.setText("登录失败");
					}
					// Any failed login resets the global logged-in flag.
					AppState.loggedIn = false;
				}
			}
		};

		// 登录已经使用自定义线程池
		autoCancel(task.executeOnExecutor(this.getJITExcutor(), mloginAccount));
	}

	private void afterVerified() {
		// A value of 1 enters directly. Any other value routes through the question-setting
		// screen, whose result arrives as request 101.
		if (AppState.userInfoExt.safeQustion == 1) {
			enterPrivateZone();
		} else
			openSafeQuestionSetting();
	}

	private void enterPrivateZone() {
		AppState.loggedIn = true;
		AppState.accountName = verifyCode;

		Folder folder = new Folder();
		// The id -10 is used both in the Folder extra and as the query's folderId, so both
		// describe the same listing.
		folder.id = -10L;
		folder.name = "私密空间";

		Intent intent = new Intent(PrivateZoneCheckActivity.this, CloudFileActivity.class);
		intent.putExtra("folder", folder);
		intent.putExtra("isFromPrivateZoon", true);
		FileListQuery fileListQuery = new FileListQuery();
		fileListQuery.folderId = folder.id;
		fileListQuery.sortField = 15;
		// Sort order and direction come from the saved preferences, so the private listing follows
		// the user's general file sort.
		fileListQuery.orderBy = AppPreferences.getFileSortField(this);
		fileListQuery.descending = AppPreferences.isFileSortDescending(this);
		fileListQuery.listType = 1;
		fileListQuery.pageSize = 30;
		intent.putExtra("request_param", fileListQuery);
		startActivity(intent);
		MobclickAgent.onEvent(this, "enter_private_zone");
		CommonUtils.trackEventWithParams(this,"enter_private_zone",null);
		// Finishes only when the runtime class is exactly this activity, so a subclass instance
		// stays open.
		if (getClass().getName().equalsIgnoreCase(PrivateZoneCheckActivity.class.getName())) {
			finish();
		}
	}

	private void openSafeQuestionSetting() {
		Intent intent = new Intent(this, AskSetSafeQuestionActivity.class);
		intent.putExtra("isFromPrivateZoom", true);
		startActivityForResult(intent, 101);
	}

	private void openCodeHelp() {
		String url = "http://m.portal.example/removeMobile.action";
		url = UrlHelper.buildWebUrl(url);

		Intent intent = new Intent(this, WebViewSimpleActivity.class);
		intent.putExtra("loadUrl", url);
		intent.putExtra("title", "回答安全问题");
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 (help page) closes this screen only if the safe mobile is now empty, and
		// then records that it was removed. Otherwise the user stays and can keep entering a code.
		if (requestCode == 100) {
			if (TextUtils.isEmpty(AppState.userInfoExt.safeMobile)) {
				AppState.safeMobileRemoved = true;
				this.finish();
			}

		} else if (requestCode == 101) {
			// After question setting, entry happens only if the question is now set. The screen
			// finishes either way.
			if (AppState.userInfoExt.safeQustion == 1)
				enterPrivateZone();
			this.finish();
		}
	}

	/**
	 * Drives the resend button's locked state: each tick disables clicks and shows the seconds
	 * left, and finishing restores the clickable "retry" state.
	 */
	class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setBackgroundResource(R.drawable.button_selector);
			sendCodeButton.setText("重新获取");
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is reset on every tick, so the button stays locked for the whole
			// countdown.
			sendCodeButton.setClickable(false);
			sendCodeButton.setBackgroundResource(R.drawable.button_unclick);
			sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}
}
