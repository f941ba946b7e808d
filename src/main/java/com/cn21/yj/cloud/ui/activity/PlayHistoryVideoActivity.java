/*
 * Plays one recorded video from a camera and resumes it across pause and resume. start passes the
 * device, the record path and the total length; onCreate wires the views and a single-thread
 * executor. Each onResume shows a loading dialog, and startPlayback decrypts the device's
 * connection data, builds a MediaFetch that reports back through the main-thread handler, and
 * opens the camera on the executor. The handler starts the record on code 20, polls progress every
 * 2 seconds after code 23, and shows the retry view on codes 4, 21 and 24. onPause saves the
 * playback timestamp and drops mediaFetch, so the next resume continues from that point.
 */
package com.cn21.yj.cloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.BehaviorReporter;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.raycommtech.ipcam.MediaFetch;
import com.cn21.yj.raycommtech.ipcam.MediaFetchFactory;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayHistoryVideoActivity extends BaseActivity2 {
    private static final String TAG = "PlayHistoryVideoActivity";
    private DeviceInfo deviceInfo;
    private SurfaceView surfaceView;
    private MediaFetch mediaFetch;
    private String path;
    /**
     * Read from the intent with a default of 0 and compared with VODGetCurrentTimestamp in the 101
     * poll; with 0, any timestamp of 0 or more ends playback at the first check.
     */
    private int totalTime;
    private ExecutorService executor;
    private LoadingDialog loadingDialog;


    /**
     * Set on the first code 23 so the loading dialog is dismissed only once; errors, the end of
     * playback and onPause clear it again.
     */
    private boolean isLoading = false;
    /**
     * Timestamp saved by onPause; if it is non-zero, code 20 seeks to it right after starting, and
     * reaching the end resets it to 0 so the next retry starts from the beginning.
     */
    private int seekPosition;
    private TextView retryTipsView;
    private TextView retryButton;

    /**
     * bringToFront keeps the retry views drawn above the SurfaceView, which is hidden at the same
     * time.
     */
    private void showError(int resId) {
        surfaceView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        retryTipsView.setVisibility(View.VISIBLE);
        retryTipsView.setText(resId);
        retryButton.bringToFront();
        retryTipsView.bringToFront();
    }

    /**
     * Bound to the main looper, so every case may touch views even when MediaFetch posts its codes
     * from the executor thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage===>" + msg.what);
            switch (msg.what) {
                case 4:
                    ToastUtil.show(PlayHistoryVideoActivity.this, getString(R.string.yj_comm_network_error));
                    isLoading = false;
                    dismissLoadingDialog();
                    showError(R.string.yj_monitor_no_net_connect_please_try_again);
                    break;

                case 20:
                    Log.i(TAG, "handleMessage: 连接摄像头成功！");
                    // onPause can null mediaFetch after the connection succeeded; in that case the
                    // message falls through to code 4 and shows the retry view.
                    if (mediaFetch != null) {
                        mediaFetch.VODStartPlayRecord(path);
                        if (seekPosition != 0) {
                            //seek到上次停止的播放时间
                            mediaFetch.VODSeekPlayRecord(seekPosition);
                        }
                    } else {
                        handler.sendEmptyMessage(4);
                    }

                    break;
                case 21:
                    Log.e(TAG, "连接摄像头失败");
                    ToastUtil.show(PlayHistoryVideoActivity.this, getString(R.string.yj_comm_network_error));
                    dismissLoadingDialog();
                    showError(R.string.yj_monitor_no_net_connect_please_try_again);
                    break;
                case 23:
                    if (!isLoading) {
                        isLoading = true;
                        dismissLoadingDialog();
                    }
                    // Starts the progress poll that case 101 keeps rescheduling.
                    handler.sendEmptyMessageDelayed(101, 2000);
                    break;
                case 101:
                    // A lost network during playback ends the poll and is routed to the code 4
                    // error path.
                    if (!DeviceUtils.isNetworkAvailable(PlayHistoryVideoActivity.this)) {
                        handler.sendEmptyMessage(4);
                    } else {
                        try {
                            if (mediaFetch != null) {
                                if (mediaFetch.VODGetCurrentTimestamp() < totalTime) {
                                    // 每2秒检查一次播放进度，未到总时长则继续检查
                                    handler.sendEmptyMessageDelayed(101, 2000);
                                } else {
                                    // Playback has reached totalTime: the camera is closed, but
                                    // mediaFetch is kept, so a retry reuses it instead of
                                    // rebuilding it.
                                    seekPosition = 0;
                                    isLoading = false;
                                    mediaFetch.VODStopPlayRecord();
                                    mediaFetch.closecamera();
                                    showError(R.string.yj_monitor_play_end);
                                }
                            }

                        } catch (Exception e) {
                            // After an exception no new 101 is scheduled, so polling stops
                            // silently.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 24:
                    ToastUtil.show(PlayHistoryVideoActivity.this, getString(R.string.yj_text_play_failed));
                    isLoading = false;
                    dismissLoadingDialog();
                    showError(R.string.yj_monitor_play_failed);
                    break;
            }
        }
    };

    /**
     * These keys must match the ones read in initData.
     */
    public static void start(Context context, DeviceInfo deviceInfo, String path, int totalTime) {
        Intent intent = new Intent(context, PlayHistoryVideoActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        intent.putExtra("path", path);
        intent.putExtra("totalTime", totalTime);
        context.startActivity(intent);
    }

    private void initHeader() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText(R.string.yj_text_local_video);
    }

    private void initData() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        path = getIntent().getStringExtra("path");
        totalTime = getIntent().getIntExtra("totalTime", 0);

        surfaceView = (SurfaceView) findViewById(R.id.sf_playhistory);
        surfaceView.setKeepScreenOn(true);

        // One worker thread, so opencamera calls from startPlayback and from retries run one after
        // another and never on the UI thread.
        executor = Executors.newSingleThreadExecutor();
    }

    private void startPlayback() {
        // Requires deviceInfo from the intent; the decrypted values are written back into this
        // same VideoInfo object.
        VideoInfo videoInfo = deviceInfo.getVideoInfo();

        // Two derived strings are built from two decoded parts and two parts from DeviceUtils,
        // each pair joined and then passed through interleaveHalves; the same pair is used for
        // every decryptAes call below.
        String o = StringDecoder.decode("T2xKZGxO");
        String g = StringDecoder.decode("RkpqbEZh");
        String u = DeviceUtils.unscrambleText(0);
        String d = DeviceUtils.unscrambleText(1);
        String w = u + o;
        String pp = d + g;
        w = DeviceUtils.interleaveHalves(w);
        pp = DeviceUtils.interleaveHalves(pp);

        String ddnsServer = AesDecryptor.decryptAes(videoInfo.getDdnsServer(), w, pp);
        String authName = AesDecryptor.decryptAes(videoInfo.getUsername(), w, pp);
        String authPass = AesDecryptor.decryptAes(videoInfo.getPassword(), w, pp);

        String secretKey = AesDecryptor.decryptAes(deviceInfo.secretKey, w, pp);
        String vector = AesDecryptor.decryptAes(deviceInfo.vector, w, pp);


        // The server address is stored with its URL prefix removed by stripUrlPrefix.
        videoInfo.setDdnsServer(DeviceUtils.stripUrlPrefix(ddnsServer));
        videoInfo.setUsername(authName);
        videoInfo.setPassword(authPass);

        // The encryption key and IV are set only when both decrypt to non-empty strings; otherwise
        // the VideoInfo keeps its earlier values.
        if (!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(vector)) {
            videoInfo.setEncryptKey(secretKey.getBytes());
            videoInfo.setEncryptIV(vector.getBytes());
        }

        // The handler is given to the factory so the fetch's status codes arrive in handleMessage.
        mediaFetch = MediaFetchFactory.makeMeidaFetch(handler, surfaceView, videoInfo);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the field once into a local, so the null check and the opencamera call use
                // the same object even if onPause clears the field meanwhile.
                MediaFetch fetch = mediaFetch;
                if (handler != null && fetch != null && surfaceView != null) {
                    fetch.opencamera();
                } else {
                    Log.e(TAG, "run: mediaFetch构造失败");
                    // The failure path moves to the UI thread because showError changes views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(R.string.yj_monitor_play_failed);
                        }
                    });
                }
            }
        });
    }

    private void showLoadingDialog() {
        // A new dialog is created on every call, and dismissLoadingDialog only acts on the most
        // recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * On each tap the retry checks the network on the executor, then reuses an existing mediaFetch
     * or rebuilds it with the same decryption steps as startPlayback, and opens the camera.
     */
    private void initRetryButton() {
        retryButton = (TextView) findViewById(R.id.try_connect_again);
        retryTipsView = (TextView) findViewById(R.id.try_connect_again_tips);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                showPlayerView();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!DeviceUtils.isNetworkAvailable(PlayHistoryVideoActivity.this)) {
                            // Network failure is reported through the handler, which runs the code
                            // 4 case on the UI thread.
                            handler.sendEmptyMessage(4);
                            return;
                        }

                        MediaFetch fetch = mediaFetch;
                        if (fetch == null) {
                            VideoInfo videoInfo = deviceInfo.getVideoInfo();

                            String o = StringDecoder.decode("T2xKZGxO");
                            String g = StringDecoder.decode("RkpqbEZh");
                            String u = DeviceUtils.unscrambleText(0);
                            String d = DeviceUtils.unscrambleText(1);
                            String w = u + o;
                            String pp = d + g;
                            w = DeviceUtils.interleaveHalves(w);
                            pp = DeviceUtils.interleaveHalves(pp);

                            String ddnsServer = AesDecryptor.decryptAes(videoInfo.getDdnsServer(), w, pp);
                            String authName = AesDecryptor.decryptAes(videoInfo.getUsername(), w, pp);
                            String authPass = AesDecryptor.decryptAes(videoInfo.getPassword(), w, pp);

                            String secretKey = AesDecryptor.decryptAes(deviceInfo.secretKey, w, pp);
                            String vector = AesDecryptor.decryptAes(deviceInfo.vector, w, pp);


                            videoInfo.setDdnsServer(DeviceUtils.stripUrlPrefix(ddnsServer));
                            videoInfo.setUsername(authName);
                            videoInfo.setPassword(authPass);

                            if (!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(vector)) {
                                videoInfo.setEncryptKey(secretKey.getBytes());
                                videoInfo.setEncryptIV(vector.getBytes());
                            }

                            fetch = MediaFetchFactory.makeMeidaFetch(handler, surfaceView, videoInfo);
                            // Stored back into the field so that onPause and the handler cases
                            // work with this new fetch.
                            mediaFetch = fetch;

                        }
                        fetch.opencamera();
                    }
                });
            }
        });
    }

    private void showPlayerView() {
        surfaceView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        retryTipsView.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_play_history);
        initHeader();
        initData();
        initRetryButton();
        // Playback itself starts in onResume, which always follows onCreate; initRetryButton must
        // run before showPlayerView, which uses the retry views.
        showPlayerView();

        // Logs a fixed behavior code every time this screen is created.
        BehaviorReporter.addBehavior("EH00013");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued opencamera task finish but rejects new tasks.
        executor.shutdown();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        if (mediaFetch != null) {
            // Saved before stopping, so the next code 20 can seek back to this point.
            seekPosition = mediaFetch.VODGetCurrentTimestamp();
            mediaFetch.VODStopPlayRecord();
            mediaFetch.closecamera();
            // Clearing the field makes the next startPlayback or retry build a fresh MediaFetch.
            mediaFetch = null;
            isLoading = false;
        }
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        // Runs after every pause as well as after creation, so each return to the screen
        // reconnects and continues from seekPosition.
        startPlayback();
    }

}
