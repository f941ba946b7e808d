/*
 * A transparent transition screen that resolves a playable URL for a video before the player
 * screen opens. onCreate reads the VideoBean, an index and a home-space flag from the intent and
 * finishes at once if the bean or its play file is missing. Otherwise loadPlayUrl runs a
 * background task that reuses a URL already cached on the bean for the requested quality, or asks
 * the family SDK (home space) or the platform service for one. On success the URL is stored back
 * on the bean and VideoPlayer2Activity is started with the bean and start time; on failure the
 * error is reported and a dialog offers retry or exit.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cn21.common.util.AppLogger;
import com.cn21.common.util.ProgressTask;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.PlayUrlResult;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.report.AnalysisReporter;
import com.cn21.ecloud.report.AnalysisSession;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilyServiceLocator;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.LoadingDialog;
import com.cn21.ecloud.utils.BaseAsyncTask;
import com.cn21.ecloud.utils.StatisticsUtils;
import com.cn21.sdk.family.callback.ProgressCallback;
import com.cn21.sdk.family.netapi.bean.PlayUrlInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个空的透明的过度Activity
 */
public class TransparentActivity extends BaseActivity {
	/**
	 * Loaded from the application by the intent's videoListKey, falling back to the copy saved in
	 * onSaveInstanceState.
	 */
	private List<File> videoList = new ArrayList<File>();
	private int videoIndex;
	private VideoBean videoBean;
	private ConfirmDialog confirmDialog;
	private LoadingDialog loadingDialog = null;
	
	private ProgressTask loadTask;
	/**
	 * Taken when the screen is created and forwarded to the player so it can measure time to
	 * playback.
	 */
	private long startTime;
	private boolean homeSpace = false;
	/**
	 * Collects SDK error progress for the current attempt; it is replaced by a fresh session after
	 * each reported failure.
	 */
	private AnalysisSession errorReporter = AnalysisReporter.createSession(3);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent);
		
		startTime = System.currentTimeMillis();
		readIntentExtras(savedInstanceState);
		if (null == videoBean || null == videoBean.playFile) {
			AppLogger.w("TransparentActivity", "got empty video bean or play file");
			finish();
			return;
		}
		
		// Checking for a null bean or play file first is what makes the dereferences in the task
		// and goToPlay reachable without a null bean.
		loadPlayUrl(videoBean.playType, videoBean.playFile._id);
	}
	
	private void readIntentExtras(Bundle savedInstanceState) {
		Intent intent = getIntent();
		videoBean = (VideoBean)intent.getSerializableExtra("VideoBean");
		// get video list
		String videoListKey = intent.getStringExtra("videoListKey");
		videoIndex = intent.getIntExtra("index", 0);
		homeSpace = intent.getBooleanExtra("isHomeSpace", false);
		@SuppressWarnings("unchecked")
		List<File> value = (List<File>) ((ApplicationEx) getApplication()).getVideoList(videoListKey);
		videoList = value;
		if (null == videoList && savedInstanceState != null) {
			videoList = savedInstanceState.getParcelableArrayList("savedVideoList");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// removeCallbacks drops any pending post of mRunnableRef on mHdler whenever the screen
		// resumes or the user touches it.
		mHdler.removeCallbacks(mRunnableRef);
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		mHdler.removeCallbacks(mRunnableRef);
	}
	
	// type: 1 流畅, 3 高清, 2 原画
	private void loadPlayUrl(final int type, long fileId) {
		// On retry the earlier task is cancelled and removed from auto-cancel before a new one
		// replaces it, so only one lookup is active.
		if (null != loadTask) {
			removeAutoCancel(loadTask);
			loadTask.cancel();
		}
		loadTask = new BaseAsyncTask<Long, Void, String>(TransparentActivity.this) {
			private Exception exception = null;

			@Override
			protected String doInBackground(Long... params) {
				return getPlayUrl(params);
			}
			
			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(TransparentActivity.this);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setIcon(R.drawable.icon_vgo);
				loadingDialog.setMessage("正在获取播放地址");
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Backing out of the loading dialog cancels the lookup and closes this
						// screen.
						cancel();
						finish();
					}
				});
				loadingDialog.setAngle(270);
				loadingDialog.show();
			}

			protected String getPlayUrl(Long... params) {
				long fileId = params[0];
				String playUrl = null;
				// Each quality first uses the URL already cached on the bean; an unlisted type
				// returns null, which takes the failure path.
				if (type == 1) {
					AppLogger.i("TransparentActivity", "获取流畅模式播放地址");
					if (!TextUtils.isEmpty(videoBean.normalUrl)) {
						AppLogger.i("TransparentActivity", "地址存在！");
						playUrl = videoBean.normalUrl;
					} else {
						playUrl = requestPlayUrl(fileId, 1);
					}
				} else if (type == 3) {
					AppLogger.i("TransparentActivity", "获取高清模式播放地址");
					if (!TextUtils.isEmpty(videoBean.hdmiUrl)) {
						AppLogger.i("TransparentActivity", "地址存在！");
						playUrl = videoBean.hdmiUrl;
					} else {
						playUrl = requestPlayUrl(fileId, 3);
					}
				} else if (type == 2) {
					AppLogger.i("TransparentActivity", "获取原画模式播放地址");
					if (!TextUtils.isEmpty(videoBean.originalUrl)) {
						AppLogger.i("TransparentActivity", "地址存在！");
						playUrl = videoBean.originalUrl;
					} else {
						playUrl = requestPlayUrl(fileId, 2);
					}
				}
				return playUrl;
			}

			private String requestPlayUrl(long fileId, int playType) {
				String playUrl = null;
				long definition = 3L;
				long inter = 1L;
				// Home space: playType 1, 3 or 2 maps to definition 1, 2 or 3, with ctype 0 on API
				// 14 and above and 1 below; any other type uses definition 1, ctype 1. For
				// example, playType 3 on API 21 queries definition 2, ctype 0.
				if (homeSpace) {
					long ctype = 0;
					if (playType == 1) {
						definition = 1L;
						ctype = ((Build.VERSION.SDK_INT >= 14) ? 0L : 1L);
					} else if (playType == 3) {
						definition = 2L;
						ctype = ((Build.VERSION.SDK_INT >= 14) ? 0L : 1L);
					} else if (playType == 2) {
						definition = 3L;
						ctype = ((Build.VERSION.SDK_INT >= 14) ? 0L : 1L);
					} else {
						definition = 1L;
						ctype = 1L;
					}
					try {
						prepareFamilyService();
						// 将SDK回调的信息转给错误收集会话
						FamilyPlaySdk.setErrorCallback(errorReporter == null ? null : new ProgressCallback() {
							@Override
							public void onProgress(String duration, String errCodeMsg) {
								if (errorReporter != null) {
									errorReporter.onProgress(duration, errCodeMsg);
								}
							}
						});
						long userId = FamilyServiceLocator.getInstance().getUserId();
						PlayUrlInfo player = FamilyPlaySdk.queryPlayUrl(userId, fileId, definition, ctype);
						if (null != player) {
							playUrl = player.url;
							videoBean.onLineFlags = player.onLineFlags;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The exception is kept for the failure report in handlePlayUrl; playUrl
						// stays null.
						exception = e;
					}
				} else {
					// Platform: playType 1, 3 or 2 becomes inter 1, 2 or 3, with definition 3 on
					// API 14 and above and 4 below; any other type keeps inter 1 with definition
					// 4.
					if (playType == 1) {
						inter = 1L;
						definition = ((Build.VERSION.SDK_INT >= 14) ? 3L : 4L);
					} else if (playType == 3) {
						inter = 2L;
						definition = ((Build.VERSION.SDK_INT >= 14) ? 3L : 4L);
					} else if (playType == 2) {
						inter = 3L;
						definition = ((Build.VERSION.SDK_INT >= 14) ? 3L : 4L);
					} else {
						definition = 4L;
					}
					try {
						preparePlatformService();
						PlayUrlResult result = mPlatformService.queryPlayUrl(fileId, inter, definition);
						if (null != result) {
							playUrl = result.url;
							videoBean.onLineFlags = result.onLineFlags;
						}
					} catch (Exception e) {
						e.printStackTrace();
						exception = e;
					}
				}
				return playUrl;
			}
			
			@Override
			protected void onPostExecute(String playUrl) {
				handlePlayUrl(playUrl);
			}
			
			protected void handlePlayUrl(String result) {
				// Skips all UI work if the screen is already closing, for example after the
				// loading dialog was cancelled.
				if (isFinishing()) {
					return;
				}
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				if (result != null) {
					// The URL is cached on the bean under its quality, so the player receives it
					// and a later lookup for that quality skips the network.
					if (type == 1) {
						AppLogger.i("TransparentActivity", "onPostExecute--normalURl is " + result);
						videoBean.normalUrl = result;
					} else if (type == 3) {
						AppLogger.i("TransparentActivity", "onPostExecute--hdmiURl is " + result);
						videoBean.hdmiUrl = result;
					} else if (type == 2) {
						AppLogger.i("TransparentActivity", "onPostExecute--originalUrl is " + result);
						videoBean.originalUrl = result;
					}
					goToPlay(videoBean);
				} else {
					// The failed attempt is reported, then a new session starts so a retry
					// collects its own errors.
					AnalysisReporter.report(errorReporter, exception);
					errorReporter = AnalysisReporter.createSession(3);
					final ConfirmDialog dialog = new ConfirmDialog(TransparentActivity.this);
					dialog.setContent(null, "获取播放地址失败", null);
		            dialog.setTextColor(Color.parseColor("#000000"));//BLACK
		            dialog.setButtonTextColor(Color.parseColor("#000000"));//BLACK
		            dialog.setNegativeButton("返回", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							
							finish();
						}
		            });
					dialog.setPositiveButton("重新试试",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									
									if (isFinishing()) {
										return;
									}
									// Retries with the bean's playType, the same value onCreate
									// used.
									loadPlayUrl(videoBean.playType,  videoBean.playFile._id);
								}
							});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					dialog.show();
					reportVideoMode();
					MobclickAgent.onEvent(TransparentActivity.this, "video_play_error_get_url");
					StatisticsUtils.onEvent(TransparentActivity.this, "video_play_error_get_url", null);
					MobclickAgent.onEvent(TransparentActivity.this, "video_play");
					StatisticsUtils.onEvent(TransparentActivity.this, "video_play", null);
				}
			}
			
		}.execute(getMainExecutor(), fileId);
		autoCancel(loadTask);
	}
	
	// goto play activity
	private void goToPlay(VideoBean videoBean) {
		// Returns without starting the player when the file name is empty.
		if (null == videoBean || TextUtils.isEmpty(videoBean.playFile._name)) {
			AppLogger.i("TransparentActivity", "goToPlay -- fileName is null");
			return;
		}
		Intent intentVideoPlayer2;
		
		intentVideoPlayer2 = new Intent(this, VideoPlayer2Activity.class);
		intentVideoPlayer2.putExtra("startTime", startTime);
		
		intentVideoPlayer2.putExtra("VideoBean", videoBean);
		intentVideoPlayer2.putExtra("isHomeSpace", homeSpace);
		startActivity(intentVideoPlayer2);
		// Finishing here removes the transition screen from the back stack, so going back from the
		// player skips it.
		finish();
	}
	
	/**
	 * 上报获取播放地址失败时的视频模式
	 */
	private void reportVideoMode() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Local files report mode 4; otherwise playType 3 gives 6 or 5 and other non-2 types give
		// 3 or 2, depending on whether onLineFlags is 1, while playType 2 gives 1.
		if (videoBean.isLoaclFile) {
			params.put("videoMode", 4);
		} else {
			if (videoBean.playType == 3) {
				if (videoBean.onLineFlags == 1l) {
					params.put("videoMode", 6);
				} else {
					params.put("videoMode", 5);
				}
			} else if (videoBean.playType == 2) {
				params.put("videoMode", 1);
			} else {
				if (videoBean.onLineFlags == 1l) {
					params.put("videoMode", 3);
				} else {
					params.put("videoMode", 2);
				}
			}
		}
		
		// Every call records result 0 with errorCode 6, since it runs only on the URL-lookup
		// failure path.
		params.put("result", 0);
		params.put("errorCode", 6);
		StatisticsUtils.onEvent("playVideo", params);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// store the video index
		getIntent().putExtra("index", videoIndex);
		outState.putParcelableArrayList("savedVideoList", (ArrayList<? extends Parcelable>) videoList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed on destroy so they are not left attached to a destroyed window.
		if (null != confirmDialog) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
