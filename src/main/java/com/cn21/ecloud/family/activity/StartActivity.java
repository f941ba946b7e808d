/*
 * Drives the splash screen from launch to the first real screen. onCreate starts the ad view,
 * paths, config and launch reports, then, if storage and phone-state permissions are held, posts
 * handler message 1. Message 1 runs the gesture-password check or goes straight to cached-token
 * login. A successful login chains LoginPresenter, SessionLoader and a user-info fetch, while each
 * failure routes to the login page, the main page or the family list. The navigation steps call
 * shouldWait first, and until minWaitDuration has passed since mStartTime they re-post themselves
 * as messages 3, 4 or 6. The two gesture flags, target and minWaitDuration are shared by the
 * callbacks, the handler and onActivityResult.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.PushMessageManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.support.AppUpdateProcess;
import com.cn21.ecloud.support.ConfigCache;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.LoginPresenter;
import com.cn21.ecloud.support.SessionLoader;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.support.UserInfoLoader;
import com.cn21.ecloud.login.CachedTokenLogin;
import com.cn21.ecloud.login.LoginCallback;
import com.cn21.ecloud.login.LoginManager;
import com.cn21.ecloud.ui.DialogManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.view.AdEnterScreen;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity {
	private LoginPresenter loginManager;
	private LoginManager authHelper;
	/**
	 * Milliseconds until message 5, the slow-network toast, which each startAutoLogin schedules.
	 */
	private int splashDuration = 5000;
	/**
	 * Minimum milliseconds since mStartTime before any navigation runs. onCloseAd sets it to 0,
	 * which stops later deferrals.
	 */
	private int minWaitDuration = 2000;
	/**
	 * Set when the object is constructed, before onCreate runs.
	 */
	private long mStartTime = System.currentTimeMillis();
	/**
	 * Limits the stored username-and-password retry to a single attempt per splash.
	 */
	private boolean hasRetriedLogin = false;
	/**
	 * Set when message 1 launches the gesture check, so message 4 does not ask a second time.
	 */
	private boolean gesturePasswordChecked = false;
	/**
	 * While true, ad close and return from the ad page do not start login, because the gesture
	 * result will.
	 */
	private boolean gestureCheckShowing = false;

	/**
	 * A non-empty target makes a login failure or a network error finish the activity. A target of
	 * "music" sends the main-page step to the music player.
	 */
	private String target = null;
	private String mTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When an existing task is brought to the front, this instance closes before doing any
		// setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		setContentView(R.layout.start);

		setupAdView();

		initServices();

		if (AppPreferences.shouldShowFirstUseGuide(this)) {
			MobclickAgent.onEvent(this, "first_launch");
		}

		CommonUtils.reportUserAction("start", null);
		initConfig();
		reportLaunch();
		MobclickAgent.onEvent(this, "app_launch");
		initLaunchState();

		// Without both permissions nothing proceeds here, and onRequestPermissionsResult with code
		// 100 restarts the flow.
		if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") && PermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
			readTargetAndProceed();
			startFamilyService(this);
		}
		
		NetworkStateHelper.getInstance().checkIfUnknown();
	}

	private void setupAdView() {
		new AdSplashListener(findViewById(R.id.star_adview));
	}

	private void initConfig() {
		ConfigCache service = new ConfigCache();
		service.loadConfigsAsync();
	}

	private void readTargetAndProceed() {
		Intent intent = getIntent();
		if (intent != null) {
			target = intent.getStringExtra("target");
			mTitle = intent.getStringExtra("title");
		}

		// Message 1 decides between the gesture check and auto login.
		eventHandler.sendEmptyMessage(1);
	}

	private void startAutoLogin() {
		// One manager for the whole splash: a second start (ad closed or ad page left) replaces the
		// login in flight instead of running two.
		if (authHelper == null)
			authHelper = new LoginManager(new CachedLoginCallback());

		authHelper.loginWithCachedToken();
		// Message 5 only shows a toast, and the cancelPendingMessages call in any navigation step
		// clears it.
		eventHandler.sendEmptyMessageDelayed(5, splashDuration);
	}

	class CachedLoginCallback implements LoginCallback {

		@Override
		public void onSuccess() {
			LoginManager.onUserLogin(null);
			AppPreferences.setLastLoginChannel(StartActivity.this, 49);
			startLogin();
		}

		@Override
		public void onError(Throwable err) {
			// With a target, every login failure ends the activity instead of choosing a page.
			if (!TextUtils.isEmpty(target)) {
				Toast.makeText(ApplicationEx.app, "登录失败，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// On an empty token, the first try reads the saved username and password and
				// clears the saved password before using them. A failing password login can
				// therefore never be retried from storage, and the second empty-token error goes
				// to the login page.
				if (err != null
						&& err instanceof CachedTokenLogin.TokenEmptyException) {
					if (!hasRetriedLogin) {
						hasRetriedLogin = true;

						String userName = AppPreferences
								.getUserName(StartActivity.this);
						String password = AppPreferences
								.getPassword(StartActivity.this);
						AppPreferences.clearPassword(StartActivity.this);

						if (TextUtils.isEmpty(password)
								|| TextUtils.isEmpty(userName)) {
							enterLoginPage();
						} else {
							authHelper.loginWithPassword(userName,
									password);
						}
					} else {
						enterLoginPage();
					}
				} else if (err != null
						&& err instanceof ECloudResponseException) {
					ECloudResponseException ex = (ECloudResponseException) err;
					int resCode = ex.getReason();
					// Reasons 76 and 8 send the user to log in; any other server reason falls back
					// to the stored family check.
					if (resCode == 76
							|| resCode == 8) {
						enterLoginPage();
					} else {
						shouldWaitOrLogin();
					}
				} else if (NetworkUtils.isNetworkException((Exception) err)) {
					shouldWaitOrLogin();
				} else {
					enterLoginPage();
					Toast.makeText(StartActivity.this, "登录失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode_tmp,
			android.content.Intent data) {
		// Code 112 is the gesture check from message 1, and only a "check" result continues to
		// login; otherwise the splash stays. Code 113 is the check from message 4, and code 111 is
		// the return from the ad page.
		if (requestCode == 112) {
				gestureCheckShowing = false;
				String result = data != null ? data.getStringExtra("result")
						: "";
				if ("check".equals(result)) {
					startAutoLogin();
				}
		} else if (requestCode == 113) {
				String result = data != null ? data.getStringExtra("result")
						: "";
				if ("check".equals(result))
					enterMainPage();
		} else if (requestCode == 111) {
			if (!gestureCheckShowing)
				startAutoLogin();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mHdler.removeCallbacks(mRunnableRef);
	}

	/**
	 * A stored family id of 0 or less means a full login runs; otherwise the main page opens
	 * directly.
	 */
	private void shouldWaitOrLogin() {
		long familyId = AppPreferences.getFamilyId(this);

		if (familyId <= 0) {
			startLogin();
		} else {
			enterMainPage();
		}
	}

	private class AdSplashListener extends AdViewListener {

		AdEnterScreen adView;

		public AdSplashListener(View view) {
			adView = (AdEnterScreen) view;
			adView.setAdEnterScreenListener(this);
			// The ad waits 3000 ms.
			adView.setWaitingDuration(3000);
			adView.setAnimationDefault();
			adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			adView.start();
		}

		@Override
		public void onReceiveAd(String type) {
			Logger2.debug("StartActivity", "广告接收成功--" + type);
			if (adView != null)
				adView.show();
		}

		@Override
		public void onReceiveFailed(int msg) {
			Logger2.debug("StartActivity", "广告接收失败:" + msg);
		}

		@Override
		public void onClickAd(int key, String value) {
			// Clearing pending messages drops deferred navigation and the slow-network toast;
			// login resumes through requestCode 111 when the web page returns.
			cancelPendingMessages();
			Intent intent = new Intent();
			intent.setClass(StartActivity.this, WebViewSimpleActivity.class);
			intent.putExtra("loadUrl", UrlHelper.buildWebUrl(value));
			startActivityForResult(intent, 111);
			CommonUtils.trackEventWithParams(ApplicationEx.app, "family_click_ad_enter_screen",
					null);
			Logger2.debugFormat("StartActivity", "广告点击成功 event : %s, value : %s", key,
					value);
		}

		@Override
		public void onCloseAd() {
			// With minWaitDuration at 0, shouldWait always returns false, because the current time
			// is never earlier than mStartTime.
			minWaitDuration = 0;
			if (!gestureCheckShowing)
				startAutoLogin();
		}

		@Override
		public void onDisplayAd() {
			Logger2.debug("StartActivity", "广告显示成功");
		}

		@Override
		public void onClickAd() {
		}
	}

	/**
	 * On success, checkAppUpdate routes onward while SessionLoader logs in on its own path, and
	 * only its success loads user info; its errors are ignored.
	 */
	private void startLogin() {
		loginManager = new LoginPresenter(new LoginPresenter.LoginCallback() {

			@Override
			public void onLoginSuccess(SessionInfo sessionInfo) {
				DialogManager.hide();

				checkAppUpdate();

				new SessionLoader(new SessionLoader.LoginCallback() {

					@Override
					public void onError(Throwable err) {
					}

					@Override
					public void onLoginSuccess() {
						loadUserInfo();
					}
				}).login();
			}

			@Override
			public void onLoginFailed(Exception ex) {
				DialogManager.hide();
				if (ex != null && ex instanceof ApiException) {
					ApiException ex2 = (ApiException) ex;
					// Reason 55 goes to the login page without a toast; every other ApiException
					// shows one first.
					if (ex2.getReason() == 55) {
						enterLoginPage();
					} else {
						Toast.makeText(StartActivity.this, "登录失败！",
								Toast.LENGTH_SHORT).show();
						enterLoginPage();
					}
				} else if (NetworkUtils.isNetworkException(ex)) {
					// Network errors go to the family list or the main page, depending on the
					// stored family id.
					goToFamilyList();
				} else {
					enterLoginPage();
					Toast.makeText(StartActivity.this, "登录失败！",
							Toast.LENGTH_SHORT).show();
					Logger2.debug("loginFailure ex:", "" + ex);
				}
			}
		}, null);

		loginManager.login();
	}

	protected void loadUserInfo() {
		// Runs on the serial executor; a failed fetch returns null and leaves AppState.userInfoExt
		// as it was, while a result is copied into that existing object.
		new NetworkAsyncTask<Void, Object, UserInfoExt>(this) {

			@Override
			protected UserInfoExt doInBackground(Void... params) {
				UserInfoExt userInfoExt = null;
				try {
					userInfoExt = UserInfoLoader.getInstance().fetchUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return userInfoExt;
			}

			@Override
			protected void onPostExecute(UserInfoExt result) {
				applyUserInfo(result);
			}

			protected void applyUserInfo(UserInfoExt result) {
				if (result != null) {
					AppState.userInfoExt.copy(result);
				}
			}
		}.executeOnExecutor(getSerialExecutor());
	}

	private void initServices() {
		PathManager pathManager = PathManager.getInstance();
		pathManager.initPaths();
	}

	/**
	 * Caps the delay at minWaitDuration. For example, a delay of 2500 with a minimum of 2000 is
	 * posted after 2000 ms.
	 */
	private void sendDelayedMessage(int msgId, long delay) {
		if (delay > minWaitDuration) {
			delay = minWaitDuration;
		}

		eventHandler.sendEmptyMessageDelayed(msgId, delay);
	}

	private void cancelPendingMessages() {
		eventHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * needWait = now - mStartTime - minWaitDuration. For example, with a start at 0, a minimum of
	 * 2000 and a call at 1500, needWait is -500, so msgId is posted after 500 ms and true makes
	 * the caller return. When the message arrives near 2000, needWait is about 0 and the step
	 * proceeds.
	 */
	private boolean shouldWait(int msgId) {
		final long needWait = System.currentTimeMillis() - mStartTime
				- minWaitDuration;
		if (needWait < 0) {
			long wait = Math.abs(needWait);
			Logger2.info("StartActivity", "needWait : " + wait);
			sendDelayedMessage(msgId, wait);

			return true;
		} else {
			return false;
		}
	}

	private void goToFamilyList() {
		long familyId = AppPreferences.getFamilyId(this);
		// With no stored family, the family list opens and the splash closes; otherwise the main
		// page path runs.
		if (familyId <= 0) {
			cancelPendingMessages();

			Intent intent = new Intent(this, FamilyListActivity.class);
			startActivity(intent);
			finish();
		} else {
			enterMainPage();
		}
	}

	private void checkAppUpdate() {
		// Message 6 calls this method again once the minimum wait has passed.
		if (shouldWait(6))
			return;

		FamilyNavigator navigator = new FamilyNavigator(this);
		navigator.routeAfterLogin();
	}

	private void enterMainPage() {
		// The deferred message 4 goes back through the handler's gesture check before it reaches
		// this method again.
		if (shouldWait(4))
			return;

		// Clears every other pending message so that only this one navigation takes place.
		cancelPendingMessages();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("target", target);
		bundle.putString("title", mTitle);
		if ("music".equals(target)) {
			intent.setClass(this, MusicPlayActivity2.class);
		} else {
			// When the instruction flag is not set, both remaining branches open MainPageActivity.
			if (AppPreferences.isShowInstructionBeforeLogin(this)) {
				bundle.putString("type", "main");
				intent.setClass(this, InstructionBeforeLoginActivity.class);
			} else if (AppPreferences.shouldShowFirstUseGuide(StartActivity.this)) {
				intent.setClass(this, MainPageActivity.class);
			} else {
				intent.setClass(this, MainPageActivity.class);
			}
			
		}
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void enterLoginPage() {
		// A deferral re-enters through message 3.
		if (shouldWait(3)) {
			return;
		}

		cancelPendingMessages();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(target)) {
			bundle.putString("target", target);
			bundle.putString("title", mTitle);
			intent.setClass(this, AccountLoginActivity.class);
		} else {
			if (AppPreferences.isShowInstructionBeforeLogin(this)) {
				bundle.putString("type", "login");
				intent.setClass(this, InstructionBeforeLoginActivity.class);
			} else {
				intent.setClass(this, AccountLoginActivity.class);
			}
			
		}
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels both login paths before closing. true is returned for every key, so no key
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (authHelper != null) {
				authHelper.cancelCurrentTask();
			}
			if (loginManager != null) {
				loginManager.cancelLogin();
			}
			finish();
		}
		return true;
	}

	private void initLaunchState() {
	}

	private void reportLaunch() {

		new AppUpdateProcess(this, 0).startVersionCheck(null);

	}

	private void startFamilyService(Context context) {
		PushMessageManager.subscribeWhenLoggedOut(context);
	}

	@SuppressLint("HandlerLeak")
	private Handler eventHandler = new Handler() {
		// Message codes: 1 begins the flow; -1 and 3 open the login page; 2 handles a network
		// error; 4 opens the main page after an optional gesture check; 5 shows a toast; 6 checks
		// for updates.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (AppPreferences
						.isGestureEnabled(getApplicationContext())) {
					String psw = AppPreferences
							.getGesturePassword(getApplicationContext());
					if (psw != null && !"".equals(psw.trim())) {
						try {
							Intent data = new Intent(StartActivity.this,
									SetGesturePasswordActivity.class);
							data.putExtra("which", "check");
							startActivityForResult(data, 112);
							gestureCheckShowing = true;
							gesturePasswordChecked = true;
						} catch (Exception e) {
							e.printStackTrace();
							startAutoLogin();
						}
					} else {
						startAutoLogin();

						Logger2.info("QNMLogin",
								"==============>>>>>>缓存token登录 + 用户名密码登录1111");
					}
				} else {
					Logger2.info("QNMLogin",
							"==============>>>>>>缓存token登录 + 用户名密码登录2222");
					startAutoLogin();
				}
			} else if (msg.what == -1) {
				enterLoginPage();
			} else if (msg.what == 2) {
				if (!TextUtils.isEmpty(target)) {
					Toast.makeText(ApplicationEx.app, "网络错误，请检查网络设置",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					enterMainPage();
				}
			} else if (msg.what == 3) {
				enterLoginPage();
			} else if (msg.what == 4) {
				if (AppPreferences
						.isGestureEnabled(getApplicationContext())) {
					String psw = AppPreferences
							.getGesturePassword(getApplicationContext());
					// The check is skipped when message 1 already ran it or when no gesture
					// password is stored. Otherwise it launches with code 113 and resets the flag,
					// so a later message 4 would ask again.
					if (gesturePasswordChecked
							|| (psw == null || "".equals(psw.trim())))
						enterMainPage();
					else {
						try {
							Intent data = new Intent(StartActivity.this,
									SetGesturePasswordActivity.class);
							data.putExtra("which", "check");
							startActivityForResult(data, 113);
							gesturePasswordChecked = false;
						} catch (Exception e) {
							e.printStackTrace();
							enterMainPage();
						}
					}
				} else {
					enterMainPage();
				}
			} else if (msg.what == 5) {
				CommonUtils.showToast(ApplicationEx.app, "您的网络不给力，正在重试");
			} else if (6 == msg.what) {
				checkAppUpdate();
			}

		};
	};

	@Override
	public void onDestroy() {
		AppPreferences.markStartPageShowed(this);

		super.onDestroy();

		Map<String, Object> params = new HashMap<String, Object>();
		// Reports how long the splash stayed, together with the startClient action.
		params.put("loadMilliTime", getStayMilliTime());
		CommonUtils.reportUserAction("startClient", params);
		// Removes pending messages so that a deferred navigation cannot run after destroy.
		cancelPendingMessages();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 100:
			// When both permissions are granted, it initializes paths and any ApplicationEx
			// service not yet set up, then starts the flow. Otherwise it shows a toast and closes.
			if (PermissionUtils.hasPermission(this, M_PEMISSIONS[0]) && PermissionUtils.hasPermission(this, M_PEMISSIONS[1])) {
					initServices();
					if (!ApplicationEx.ctAuthInitialized)
						ApplicationEx.initCtAuth();
					if (!ApplicationEx.familyServiceInitialized)
						ApplicationEx.initFamilyService();
				readTargetAndProceed();
				} else {
					Toast.makeText(this, "请到设置中开启权限", Toast.LENGTH_LONG).show();
					finish();
				}
		default:
			break;
		}
	}

}
