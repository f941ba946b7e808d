/*
 * Works as a see-through step before playback: it resolves a playable URL for one video and then
 * hands off to VideoPlayer2Activity. onCreate reads the VideoBean and list data from the intent,
 * then starts one background task. That task reuses a URL already cached in the bean for the
 * requested play type or fetches one from the family API or the platform service. On success the
 * URL is stored back in the bean and the player is launched. On failure a retry dialog restarts
 * the same task, the collected error entries are harvested, and failure analytics are sent. Only
 * one load task is live at a time, because each start cancels the previous one.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.logging.LogCollectors;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.DownloadProgressDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.listener.EventListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransparentActivity extends BaseActivity {
	
	private ConfirmDialog confirmDialog;
    
    /**
     * Taken from the application by key or from saved state; it is only saved back in
     * onSaveInstanceState and may stay null.
     */
    private List<File> videoList = new ArrayList<File>();
    private int currentIndex;
    private DownloadProgressDialog loadingDialog = null;
    private boolean isHomeSpace = false;		// 是否是家庭云
	private VideoBean videoBean;              //视频模型层
    /**
     * Set in onCreate and passed to the player as "startTime".
     */
    private long startTimeMillis;
    private com.cn21.common.log.BackgroundTask loadTask;
    /**
     * Gathers event entries from the family API during a fetch; on failure it is harvested with
     * the last exception and replaced by a new sink.
     */
    private LogSink errorLogger = LogCollectors.create(3);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent);
        
        startTimeMillis = System.currentTimeMillis();
        
        loadIntentData(savedInstanceState);
        // Both the bean and its playFile are needed, since the task reads playType and
        // playFile.id; without them the activity closes at once.
        if (videoBean == null || videoBean.playFile == null) {
        	Logger2.warn("TransparentActivity", "got empty video bean or play file");
            finish();
        } else {
            startLoadingPlayUrl(videoBean.playType, videoBean.playFile.id);
        }
    }
    
    private void loadIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        
        videoBean = (VideoBean) intent.getSerializableExtra("VideoBean");
        
        final String videoListKey = intent.getStringExtra("videoListKey");
        currentIndex = intent.getIntExtra("index", 0);
        isHomeSpace = intent.getBooleanExtra("isHomeSpace", false);
        
        // The list is looked up through removeExtra with the key from the intent; saved state is
        // used only when that yields null and a bundle exists.
        videoList = (List<File>) ((ApplicationEx) getApplication()).removeExtra(videoListKey);
        if (videoList == null && savedInstanceState != null) {
            videoList = savedInstanceState.getParcelableArrayList("savedVideoList");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Drops any pending mRunnableRef on mHdler when the screen returns and on every user
        // interaction.
        mHdler.removeCallbacks(mRunnableRef);
    }
    
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mHdler.removeCallbacks(mRunnableRef);
    }
    
    //请求视频url地址
    private void startLoadingPlayUrl(final int playType, final long playFileId) {
    	// Cancels and unregisters the previous task first, so a retry never leaves two loads
    	// running or two dialogs racing.
    	if (loadTask != null) {
    		removeAutoCancel(loadTask);
    		loadTask.cancel();
    	}
    	loadTask = new NetworkAsyncTask(this) {
    		
    		// Per task, so each retry starts with no exception; it holds the last failure from
    		// fetchPlayUrl for the harvest step.
    		private Exception lastException = null;
    		
    		@Override
			protected Object doInBackground(Object... params) {
            	return resolvePlayUrl(params);
            }

			@Override
			protected void onPostExecute(Object resultObj) {
        		handlePlayUrlResult((String) resultObj);
			}
			
			@Override
			protected void onPreExecute() {
        		loadingDialog = new DownloadProgressDialog(TransparentActivity.this);
        		loadingDialog.setCanceledOnTouchOutside(false);
        		loadingDialog.setIconResource(R.drawable.icon_vgo);
        		loadingDialog.setMessage("正在获取播放地址");
        		// Backing out of the loading dialog cancels this task and closes the activity
        		// rather than leaving a bare transparent screen.
        		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        			@Override
        			public void onCancel(DialogInterface dialog) {
        				cancel();
        				TransparentActivity.this.finish();
        			}
        		});
        		loadingDialog.showWithDpWidth(270.0F);
			}
			
        	protected String resolvePlayUrl(Object[] params) {
            	// The only parameter is playFileId, auto-boxed by executeOnExecutor below.
            	final long fileId = (Long)params[0];
            	String playUrl = null;
        		// A URL cached in the bean wins. Example: playType 3 with a non-empty hdmiUrl
        		// returns it without a network call, while an empty one calls fetchPlayUrl(fileId,
        		// 3). A playType other than 1, 2 or 3 returns null and so reaches the failure
        		// dialog.
        		if (playType == 1) {//普通视频
                    Logger2.info("TransparentActivity", "获取流畅模式播放地址");
                    if (!TextUtils.isEmpty(videoBean.normalUrl)) {
                    	Logger2.info("TransparentActivity", "地址存在！");
            			return videoBean.normalUrl;
    				} else {
        				playUrl = fetchPlayUrl(fileId, 1);
    				}
                } else if (playType == 3) {//高清视频
                    Logger2.info("TransparentActivity", "获取高清模式播放地址");
                    if (!TextUtils.isEmpty(videoBean.hdmiUrl)) {
                    	Logger2.info("TransparentActivity", "地址存在！");
                		return videoBean.hdmiUrl;
					} else {
						playUrl = fetchPlayUrl(fileId, 3);
					}
                } else if (playType == 2) {//无损原画
                    Logger2.info("TransparentActivity", "获取原画模式播放地址");
                    if (!TextUtils.isEmpty(videoBean.originalUrl)) {
                    	Logger2.info("TransparentActivity", "地址存在！");
    					return videoBean.originalUrl;
					} else {
						playUrl = fetchPlayUrl(fileId, 2);
					}
                }
        		return playUrl;
            }

			private String fetchPlayUrl(final long fileId, int playType) {
				String ret = null;
        		// The home space uses the family API with the session's family id; other spaces
        		// ask mPlatformService. Either way, an exception leaves ret null and is kept in
        		// lastException.
        		if (isHomeSpace) {
        			if (playType == 1) {
            			int sdkVersion = Build.VERSION.SDK_INT;
            		} else if (playType == 3) {
            			int sdkVersion = Build.VERSION.SDK_INT;
            		} else if (playType == 2) {
            			int sdkVersion = Build.VERSION.SDK_INT;
            		}
        			try {
						ensureFamilyApi();
						// Each event the API reports is added to errorLogger so it can be
						// harvested if no URL comes back.
						EventListener eventListener = errorLogger == null ? null : new EventListener() {
							@Override
							public void onEvent(String name, String content) {
								if (errorLogger != null) {
									errorLogger.addEntry(name, content);
								}
							}
						};
						familyApi.setEventListener(eventListener);
						long familyId = FamilySessionManager.getInstance().getFamilyId();
						ret = familyApi.getDownloadUrl(familyId, fileId);
						if (ret == null) ret = null;
					} catch (Exception e) {
						e.printStackTrace();
						lastException = e;
					}
        		} else {
        			if (playType == 1) {
            			int sdkVersion = Build.VERSION.SDK_INT;
            		} else if (playType == 3) {
            			int sdkVersion = Build.VERSION.SDK_INT;
            		} else if (playType == 2) {
            			int sdkVersion = Build.VERSION.SDK_INT;
            		}
					try {
						ensurePlatformService();
						ret = mPlatformService.getPlayUrl(fileId, false, "1");
						if (ret == null) ret = null;
					} catch (Exception e) {
						e.printStackTrace();
						lastException = e;
					}
        		}
            	return ret;
			}

			protected void handlePlayUrlResult(String playUrl) {
                // The result is ignored once the activity is finishing, for example after the
                // loading dialog was cancelled.
                if (TransparentActivity.this.isFinishing()) {
                	return;
                }
        		
                if (loadingDialog != null) {
                	loadingDialog.dismiss();
                }
                //已得到url地址
                if (null != playUrl) {
            		// The URL is cached in the field for its play type, so it travels to the
            		// player inside the bean and is reused by a later resolvePlayUrl.
            		if (playType == 1) {
                    	Logger2.info("TransparentActivity", "onPostExecute--normalURl is " + playUrl);
                		videoBean.normalUrl = playUrl;
                    } else if (playType == 3) {
                    	Logger2.info("TransparentActivity", "onPostExecute--hdmiURl is " + playUrl);
                    	videoBean.hdmiUrl = playUrl;
                    } else if (playType == 2) {
                    	Logger2.info("TransparentActivity", "onPostExecute--originalUrl is " + playUrl);
                    	videoBean.originalUrl = playUrl;
                    }
                    goToPlay(videoBean);
            	} else {//未获取到地址
            		// The collected entries go out with lastException, and a fresh sink is made so
            		// a retry starts empty.
            		LogCollectors.harvest(errorLogger, lastException);
            		errorLogger = LogCollectors.create(3);
                    final ConfirmDialog retryDialog = new ConfirmDialog(TransparentActivity.this);
                    retryDialog.setContent(null, "获取播放地址失败", null);
                    retryDialog.setTextColor(Color.parseColor("#000000"));
                    retryDialog.setTitleColor(Color.parseColor("#000000"));
                    retryDialog.setCancelButton("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryDialog.dismiss();
                            TransparentActivity.this.finish();
                        }
                    });
                    retryDialog.setConfirmButton("重新试试", new View.OnClickListener() {     //获取视频失败 点击"重新试试"
                        @Override
                        public void onClick(View v) {
                            retryDialog.dismiss();
                            if (TransparentActivity.this.isFinishing()) {
                                return;
                            }
                            // Retries with the bean's playType and file id, the same inputs as
                            // onCreate.
                            startLoadingPlayUrl(videoBean.playType, videoBean.playFile.id);
                        }
                    });
                    retryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    	@Override
						public void onCancel(DialogInterface dialog) {
							TransparentActivity.this.finish();
						}
					});
                    retryDialog.show();

                    // Failure is reported to the playVideo action and counted both as a URL error
                    // and as a play attempt.
                    reportPlayVideo();
                    MobclickAgent.onEvent(TransparentActivity.this, "video_play_error_get_url");  //获取视频失败
                    //记录播放视频点
                    CommonUtils.trackEventWithParams(TransparentActivity.this, "video_play_error_get_url", null);
                    //记录播放总数
                    MobclickAgent.onEvent(TransparentActivity.this, "video_play");
                    CommonUtils.trackEventWithParams(TransparentActivity.this, "video_play", null);

                }
            }
        }.executeOnExecutor(getMainExecutor(), playFileId);
        // Registered with autoCancel; the removeAutoCancel above undoes this before the task is
        // replaced.
        autoCancel(loadTask);
    }
    
    // 获取到播放链接后，跳转到播放页面
    private void goToPlay(VideoBean videoBean) {
        // Without a file name the activity returns here without finishing; the loading dialog is
        // already dismissed at this point.
        if(videoBean == null || TextUtils.isEmpty(videoBean.playFile.name)) {
        	Logger2.info("TransparentActivity", "goToPlay -- fileName is null");
            return;
        }
        
        Intent intent = new Intent();
        intent.setClass(TransparentActivity.this, VideoPlayer2Activity.class);
        intent.putExtra("startTime", startTimeMillis);
        intent.putExtra("VideoBean", videoBean);
        intent.putExtra("isHomeSpace", isHomeSpace);
        startActivity(intent);
        
        // The activity finishes once the player starts, so going back from the player skips it.
        finish();
    }
    
    private void reportPlayVideo() {
    	Map<String, Object> attrs = new HashMap<String, Object>();
    	// Mode for the report: local files are 4; playType 3 gives 6 or 5 depending on onLineFlags
    	// being 1; playType 2 gives 1; any other type gives 3 or 2 the same way. Example: playType
    	// 1 with onLineFlags 0 reports 2.
    	if(videoBean.isLoaclFile) {
    		attrs.put("videoMode", 4);
    	} else if(videoBean.playType == 3) {
    		if(videoBean.onLineFlags == 1) {
    			attrs.put("videoMode", 6);
    		} else {
    			attrs.put("videoMode", 5);
    		}
    	} else if(videoBean.playType == 2) {
    		attrs.put("videoMode", 1);
    	} else {
    		if(videoBean.onLineFlags == 1) {
    			attrs.put("videoMode", 3);
    		} else {
    			attrs.put("videoMode", 2);
    		}
    	}
    	attrs.put("result", 0);
    	attrs.put("errorCode", 6);
    	CommonUtils.reportUserAction("playVideo", attrs);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	 // The index is written back into the intent and the list into the bundle, so
    	 // loadIntentData can restore both if the application no longer holds the list.
    	 getIntent().putExtra("index", currentIndex);
         outState.putParcelableArrayList("savedVideoList", (ArrayList<? extends Parcelable>) videoList);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Dialogs still referenced are dismissed so none stays attached to the destroyed window.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        
        if (loadingDialog != null) {
        	loadingDialog.dismiss();
        	loadingDialog = null;
        }
    }
}
