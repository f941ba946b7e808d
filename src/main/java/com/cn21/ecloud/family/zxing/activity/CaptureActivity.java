/*
 * Runs a camera QR scanner screen and routes each decoded text to a login, web page, family-join
 * or device flow. Opening the camera happens in initCamera, reached either from surfaceCreated or
 * from onResume when the surface already exists; the hasSurface flag decides which path runs.
 * onPause quits the CaptureHandler and closes the camera driver, so every resume builds a fresh
 * handler. handleDecode gives audible and haptic feedback, then classifyQrCode maps the text to a
 * numeric type through an ordered chain of substring and prefix checks. Joining a family may first
 * create a session in one background task and then call the join API in a second; failed paths
 * call restartPreview so scanning resumes.
 */
package com.cn21.ecloud.family.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.auth.CtListener;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.support.FamilyReporter;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.family.zxing.camera.CameraManager;
import com.cn21.ecloud.family.zxing.decoding.CaptureHandler;
import com.cn21.ecloud.family.zxing.decoding.InactivityTimer;
import com.cn21.ecloud.family.zxing.view.ViewfinderView;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.FrontService;
import com.cn21.sdk.family.netapi.service.ServicePool;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.yj.app.base.YjApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Opens the camera and scans QR codes, drawing a viewfinder to help the user
 * place the code, and dispatches the scanned content by its type.
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	/**
	 * Null while paused or before the camera opens; initCamera creates it only when it is null.
	 */
	private CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it stops the camera from being opened
	 * twice when both the surface callback and onResume fire.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	private HeaderBar titleBar;

	/**
	 * Markers that classifyQrCode looks for with contains or startsWith; the exact text decides
	 * the type a scan is given.
	 */
	private String qrCodeLoginTag = "#QRCodeLogin";
	private String ctLoginHost = "e.189.cn";
	private String familyLoginTag = "#FamilyQRCodeLogin";
	private String joinFamilyTag = "#JoinFamily";
	private String ctjtyScheme = "ctjty:";
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.reset();
			mediaPlayer.seekTo(0);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera);

		// The camera manager must be initialised before onResume or surfaceCreated call
		// initCamera, which uses its singleton.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText("扫一扫");
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE); // 把右侧隐藏
		titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		MobclickAgent.onEvent(this, "scan_click");
		CommonUtils.trackEventWithParams(this, "scan_click", null);

		FamilyReporter.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The callback is added on every resume because surfaceCreated is what sets hasSurface and
		// opens the camera on a first start.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		}

		// These stay null, so every CaptureHandler created after this point gets null formats and
		// character set.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A beep plays only in normal ringer mode; silent or vibrate mode turns it off, while
		// vibration below stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The handler must stop before the driver closes; clearing it lets initCamera build a
			// new one on the next resume.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Handles a decoded scan result.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Each decode counts as activity for the inactivity timer before the result is checked.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultId = result.getText();
		Logger2.debug("CaptureActivity", "qrcode is :" + resultId);
		// An empty result is rejected here, so the classifier's checks never see an empty string.
		if ("".equals(resultId)) {
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
			return;
		}

		MobclickAgent.onEvent(this, "identify_qrcode");
		CommonUtils.trackEventWithParams(this, "identify_qrcode", null);

		int qrCodeType = classifyQrCode(resultId);

		// Types 6, 1, 4 and 5 all go through openUrl; only types 0 and 7 (the latter on a failed
		// join) resume scanning from this path, while type 3 leaves the handler as it is.
		if (qrCodeType == 6) {
			// 家庭云扫码登录
			openUrl(resultId);
		} else if (qrCodeType == 7) {
			// 扫描加入家庭云的二维码
			joinFamilyByQrCode(resultId);
		} else if (qrCodeType == 1) {
			// 登陆二维码
			openUrl(resultId);
		} else if (qrCodeType == 2) {
			// 天翼帐号平台扫码登陆
			loginWithQrCode(resultId);
		} else if (qrCodeType == 4) {
			openUrl(resultId);
		} else if (qrCodeType == 5) {
			// 普通网页链接
			openUrl(resultId);
		} else if (qrCodeType == 8) {
			// 设备二维码
			openDeviceList(resultId);
		} else if (qrCodeType == 3) {
			// 群组二维码不做处理
		} else if (qrCodeType == 0) {
			restartPreview();
		}
	}

	/**
	 * 解析扫描结果，判断二维码类型：
	 * 6 家庭云扫码登录，1 登录二维码，2 天翼帐号扫码登录，3 群组，4 分享链接，
	 * 7 加入家庭云，5 网页链接，8 设备二维码，0 未知
	 */
	private int classifyQrCode(String qrCode) {
		int type = 0;
		if (isFamilyLoginQrCode(qrCode)) {
			type = 6;
		} else if (isLoginQrCode(qrCode)) {
			type = 1;
		} else if (isCtLoginUrl(qrCode)) {
			type = 2;
		} else if (isGroupUrl(qrCode)) {
			type = 3;
		} else if (isShareUrl(qrCode)) {
			type = 4;
		} else if (isJoinFamilyQrCode(qrCode)) {
			type = 7;
		} else if (isHttpUrl(qrCode)) {
			type = 5;
		} else if (isCtjtyQrCode(qrCode)) {
			type = 8;
		}
		return type;
	}

	private boolean isLoginQrCode(String qrCode) {
		return !TextUtils.isEmpty(qrCode) && qrCode.contains(qrCodeLoginTag);
	}

	private boolean isCtLoginUrl(String qrCode) {
		return !TextUtils.isEmpty(qrCode) && qrCode.contains(ctLoginHost);
	}

	private boolean isGroupUrl(String qrCode) {
		return !TextUtils.isEmpty(qrCode) && qrCode.contains("group");
	}

	private boolean isShareUrl(String qrCode) {
		return !TextUtils.isEmpty(qrCode)
				&& (qrCode.contains("share.action") || qrCode
						.contains("shareDir.action"));
	}

	private boolean isHttpUrl(String qrCode) {
		// Unlike the other checks this one has no empty guard; it relies on handleDecode having
		// already rejected the empty string.
		return qrCode.startsWith("http://") || qrCode.startsWith("https://");
	}

	private boolean isFamilyLoginQrCode(String qrCode) {
		return !TextUtils.isEmpty(qrCode) && qrCode.contains(familyLoginTag);
	}

	private boolean isJoinFamilyQrCode(String qrCode) {
		return !TextUtils.isEmpty(qrCode) && qrCode.contains(joinFamilyTag);
	}

	private boolean isCtjtyQrCode(String qrCode) {
		return !TextUtils.isEmpty(qrCode) && qrCode.startsWith(ctjtyScheme);
	}

	private void openDeviceList(String urlString) {
		// The login name comes from the family session when there is one, otherwise from the
		// stored user name.
		String user = FamilySessionManager.getInstance().getSession() != null
				? FamilySessionManager.getInstance().getSession().getLoginName() : null;
		if (user == null) {
			user = AppPreferences.getUserName(ApplicationEx.app);
		}
		// Only the part before the first '@' is kept, so "abc@host" becomes "abc".
		if (user.contains("@")) {
			user = user.split("@")[0];
		}

		YjApplication.setUser(AccessTokenManager.getInstance().getAccessToken(), user);
		YjApplication.openDeviceList(CaptureActivity.this, urlString);
		// The scanner closes once the device list has been opened.
		CaptureActivity.this.finish();
	}

	/**
	 * 统一查看网页的处理
	 */
	private void openUrl(String url) {
		// 先判断是否是天翼云盘域名, 如果是就用webview打开
		if (isCloudWebUrl(url)) {
			// URLs on the two accepted hosts are rewritten by UrlHelper and shown in the in-app
			// web view with its top layout visible.
			String finalUrl = UrlHelper.buildWebUrl(url);
			Intent intent = new Intent(CaptureActivity.this,
					WebViewSimpleActivity.class);
			intent.putExtra("loadUrl", finalUrl);
			intent.putExtra("title",
					CaptureActivity.this.getString(R.string.app_name));
			intent.putExtra("showTopLayout",
					true);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Any exception from starting the viewer, such as no app handling the URI, is caught
			// and reported with a toast instead of crashing.
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.showToast(CaptureActivity.this, "没有找到能处理的应用");
			}
		}
	}

	private boolean isCloudWebUrl(String url) {
		// A backslash rejects the URL before parsing, so it is opened through ACTION_VIEW rather
		// than the in-app web view.
		if (TextUtils.isEmpty(url) || url.indexOf('\\') >= 0) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		return ("http".equals(scheme) || "https".equals(scheme))
				&& ("cloud.189.cn".equalsIgnoreCase(host)
						|| "home.cloud.189.cn".equalsIgnoreCase(host));
	}

	/**
	 * 调用天翼帐号平台进行扫码登录
	 */
	private void loginWithQrCode(String qrCode) {
		// Without an access token nothing happens and the preview is not restarted.
		final String token = AccessTokenManager.getInstance().getAccessToken();
		if (TextUtils.isEmpty(token)) {
			Logger2.warn("CaptureActivity",
					"got empty token");
			return;
		}
		// The listener finishes the activity whatever JSON the login screen returns.
		CtAuth.getInstance().openQrCodeLoginActivity(this, token, qrCode,
				new CtListener() {

					public void onCallBack(JSONObject obj) {
						finish();
					}
				});
	}

	/**
	 * 扫描二维码加入家庭云
	 */
	private void joinFamilyByQrCode(String qrCode) {
		// The code must carry a numeric familyId query parameter; Long.valueOf throws if it is
		// absent or not a number.
		long familyId = Long.valueOf(Uri.parse(qrCode).getQueryParameter(
				"familyId"));
		// With a family session already present the join call runs directly; otherwise joinFamily
		// first creates a session.
		if (FamilySessionManager.getInstance().getSession() != null) {
			joinFamilyRemote(FamilySessionManager.getInstance().getSession(),
					familyId);
		} else {
			joinFamily(familyId);
		}
	}

	private void joinFamily(final long familyId) {

		NetworkAsyncTask familyJoinTask = new NetworkAsyncTask(
				CaptureActivity.this) {
			LoadingDialog indicator = null;
			Exception lastException = null;
			FrontService clientTokenApi = null;

			@Override
			protected void onPostExecute(Object sessionInfo) {
				onClientTokenResult((SessionInfo) sessionInfo);
			}

			protected void onPreExecute() {
				// The dialog is created once per task and shown before the service is acquired on
				// the calling thread.
				if (indicator == null) {
					indicator = new LoadingDialog(CaptureActivity.this);
					indicator.setMessage("登录家庭云");
				}
				indicator.show();
				clientTokenApi = ServicePool.getInstance()
						.acquireFrontService();
			}

			@Override
			protected Object doInBackground(Object[] voids) {
				return requestClientToken((Void[]) voids);
			}

			protected SessionInfo requestClientToken(Void... params) {
				SessionInfo ClientToken = null;
				try {
					// The token here comes from SessionManager, not from the AccessTokenManager
					// used by the other login paths.
					String accessToken = SessionManager.getInstance()
							.getAccessToken();
					ClientBean clientBean = DeviceInfoUtils
							.getClientInfo(CaptureActivity.this);
					String netType = NetworkUtils
							.getNetworkType(CaptureActivity.this);
					String simOperatorName = DeviceInfoUtils
							.getSimOperatorName(CaptureActivity.this);
					ClientToken = clientTokenApi.createSession(accessToken,
							"FAMILY_ANDROID", clientBean.model,
							clientBean.osFamily, clientBean.osVersion, netType,
							simOperatorName);
				} catch (Exception e) {
					lastException = e;
					e.printStackTrace();
				}
				return ClientToken;
			}

			protected void onClientTokenResult(SessionInfo sessionInfo) {
				// A finishing activity must not show dialogs or toasts, so results arriving after
				// finish are dropped.
				if (CaptureActivity.this.isFinishing()) {
					return;
				}
				if (indicator.isShowing()) {
					indicator.dismiss();
				}
				// On success the new session is passed to joinFamilyRemote, which starts a second
				// task for the actual join.
				if (sessionInfo != null) {
					joinFamilyRemote(sessionInfo, familyId);
				} else {
					Toast.makeText(CaptureActivity.this, "没有成功加入，请重试",
							Toast.LENGTH_SHORT).show();
					restartPreview();
				}
			}
		};

		autoCancel(familyJoinTask.executeOnExecutor(getMainExecutor(), new Void[0]));
	}

	private void joinFamilyRemote(final SessionInfo sessionInfo,
			final long familyId) {

		NetworkAsyncTask familyJoinTask = new NetworkAsyncTask(
				CaptureActivity.this) {
			LoadingDialog indicator = null;
			Exception lastException = null;
			FamilyService familyJoinApi = null;

			@Override
			protected void onPostExecute(Object object) {
				onJoinFinished((Boolean) object);
			}

			protected void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingDialog(CaptureActivity.this);
					indicator.setMessage("正在加入家庭云");
				}
				indicator.show();
				familyJoinApi = ServicePool.getInstance()
						.acquireFamilyService(sessionInfo);
			}

			@Override
			protected Object doInBackground(Object[] voids) {
				return joinFamilyInBackground((Void[]) voids);
			}

			protected Boolean joinFamilyInBackground(Void... params) {
				// Success means joinFamily returned without throwing; any exception leaves this
				// false and is kept in lastException.
				boolean joinSuccess = false;
				try {
					familyJoinApi.joinFamily(familyId);
					joinSuccess = true;
				} catch (Exception e) {
					lastException = e;
					e.printStackTrace();
				}
				return joinSuccess;
			}

			protected void onJoinFinished(Boolean joinSuccess) {
				if (CaptureActivity.this.isFinishing()) {
					return;
				}
				if (indicator.isShowing()) {
					indicator.dismiss();
				}
				if (joinSuccess) {
					Toast.makeText(CaptureActivity.this, "您已经成功加入家庭云",
							Toast.LENGTH_SHORT).show();
					CommonUtils.trackEventWithParams(CaptureActivity.this,
							"family_qrcode_join_succeed", null);
					// Only the id is filled in; the caller receives this Family under the "Family"
					// extra with RESULT_OK.
					Family family = new Family();
					family.id = familyId;
					Intent data = new Intent();
					data.putExtra("Family", (Serializable) family);
					CaptureActivity.this.setResult(Activity.RESULT_OK, data);
					CaptureActivity.this.finish();
				} else {
					if (lastException != null
							&& lastException instanceof ApiException) {
						ApiException apiException = (ApiException) lastException;
						int errorCode = apiException.getReason();
						// Reasons 27 and 29 each get their own toast; an ApiException with any
						// other reason shows no toast but is still tracked as a failure and
						// restarts the preview.
						if (errorCode == 27) {
							Toast.makeText(CaptureActivity.this, "您已是该家庭云的成员",
									Toast.LENGTH_SHORT).show();

						} else if (errorCode == 29) {
							Toast.makeText(CaptureActivity.this, "您想加入的家庭云成员数已满，暂不能加入",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(CaptureActivity.this, "没有成功加入，请重试",
								Toast.LENGTH_SHORT).show();
					}
					CommonUtils.trackEventWithParams(CaptureActivity.this,
							"family_qrcode_join_failed", null);
					restartPreview();
				}
			}
		};

		autoCancel(familyJoinTask.executeOnExecutor(getMainExecutor(), new Void[0]));
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening the driver throws anything, the method returns without a handler, so no
			// decoding starts.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		} catch (Exception e) {
			return;
		}
		// An existing handler is kept, so a repeat call only reopens the driver.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	private void restartPreview() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The callback is added again so that a newly created surface still triggers
		// surfaceCreated.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initCamera(surfaceHolder);
		if (captureHandler != null) {
			// The restart call is skipped when the camera failed to open and no handler exists.
			captureHandler.restartPreviewAndDecode();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The flag check stops a second surfaceCreated from opening the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
		// camera itself.
		hasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Returns null while paused or when the camera could not be opened.
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is built once and reused across resumes; it is skipped entirely when beeping
		// is off.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed after the data source is set, before prepare.
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a read failure the player is dropped, and playBeepAndVibrate then only
				// vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Each successful decode vibrates for 200 milliseconds.
			vibrator.vibrate(200);
		}
	}

}
