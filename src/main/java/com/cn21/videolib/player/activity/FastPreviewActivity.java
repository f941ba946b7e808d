/*
 * Previews a generated video in a square frame, lets the user pick a decoration effect, and
 * exports and uploads the result. Playback is driven through a message handler. Start and stop
 * requests are posted with a short delay so that a newer request replaces a pending one. Player
 * play events post messages that swap the static thumbnail for the live surface and poll elapsed
 * time to find the end of the clip. Picking a decoration stores its effect arguments, decodes and
 * places its PNG watermark, then restarts playback with filters and optional music.
 */
package com.cn21.videolib.player.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.videolib.MessageHandler;
import com.cn21.videolib.VideoBuilder;
import com.cn21.videolib.model.DecorationItem;
import com.cn21.videolib.model.args.BaseArgs;
import com.cn21.videolib.model.args.PngWmArgs;
import com.cn21.videolib.model.args.SpecialEffectsArgs;
import com.cn21.videolib.player.decoration.DecorationAdapter;
import com.cn21.videolib.player.effect.VideoEffects;
import com.cn21.videolib.player.decoration2.ItemSpacingDecoration;
import com.cn21.videolib.utils.BitmapUtils;
import com.cn21.videolib.utils.DateFormatter;
import com.cn21.videolib.utils.DimenUtils;
import com.cn21.videolib.utils.LogUtils;
import com.cn21.videolib.utils.VideoFileUtils;
import com.renravia.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for four callback sources: handler messages (onMessage2), decoration
 * loading and export (onDecorationsLoaded, onVideoCreated), adapter clicks (onItemClick) and
 * player events (onEvent).
 */
public class FastPreviewActivity extends BaseActivity implements MessageHandler.MessageListener, VideoBuilder.DecorationListener, DecorationAdapter.OnItemClickListener, VideoPlayer.EventListener {
    private static final String TAG = "PhotoVideoMaker_" + FastPreviewActivity.class.getSimpleName();

    private HeaderBar titleBar;
    private View logoContainer;

    private String videoAuthor;
    private TextView userNickName;
    private TextView videoDate;

    private View playButton;
    private ImageButton soundSwitchButton;
    private LoadingDialog progressDialog;

    private ImageView previewImage;
    private ImageView previewPng;
    private DecorationAdapter previewAdapter;
    private RecyclerView mRecyclerView;

    private String videoPath;
    private String videoThumbnailPath;

    /**
     * Shared VideoBuilder instance that loads decorations and exports the final video; it is
     * nulled in onDestroy.
     */
    private VideoBuilder animeMaker;
    /**
     * Currently selected effect, or null when none is chosen; startPlayback, the watermark code
     * and exportVideo all read it.
     */
    private SpecialEffectsArgs mSpecialEffectsArgs;

    /**
     * Message codes dispatched by onMessage2; they must stay distinct because pending messages are
     * cancelled by code.
     */
    public final int msgStartPlayback = 16;
    public final int msgStopPlayback = 18;
    public final int msgPausePlayback = 20;
    public final int msgShowPreview = 21;
    public final int msgUpdateProgress = 23;
    /**
     * Set when the export progress dialog is cancelled; onVideoCreated then drops the export
     * result without uploading or reporting.
     */
    private boolean cancelled = false;

    private SurfaceView mSurfaceView;
    private VideoPlayer videoPlayer;
    private MediaPlayer musicPlayer;
    private List<DecorationItem> decorationItems = new ArrayList<>();
    /**
     * Worker threads for bitmap decoding; their results are posted back with runOnUiThread before
     * any view is touched.
     */
    private final Executor executor = Executors.newFixedThreadPool(3);
    /**
     * Created with this activity as its listener; onDestroy clears its queue and sets it to null.
     */
    private Handler mHandler = new MessageHandler(this);

    /**
     * True only while a downloaded decoration with effect arguments is selected; it gates filters,
     * music and the PNG overlay.
     */
    private boolean specialEffectsEnabled = false;
    /**
     * True from startPlayback until a stop, or until the progress poll finds less than 500 ms
     * left.
     */
    private boolean playing = false;
    private boolean soundMuted = false;
    /**
     * Crop arguments passed to VideoPlayer.crop on every start; nothing in this class changes
     * them.
     */
    private int videoWidth = 480;
    private int videoOffsetX = 0;
    private int videoOffsetY = 0;

    /**
     * Wall-clock time of the last start, which the progress poll subtracts from the clip length.
     */
    private long playStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When readIntentArgs fails the activity is already finishing and no layout is set, so the
        // isFinishing check in onMessage2 keeps later lifecycle messages away from the missing
        // views.
        if (!readIntentArgs()) {
            return;
        }
        setContentView(R.layout.activity_fast_preview);

        // initView must run first because initVideoPlayer needs mSurfaceView, which initView looks
        // up.
        initView();
        adjustPreviewFrame();
        initVideoPlayer();
    }

    private boolean readIntentArgs() {
        videoThumbnailPath = getIntent().getStringExtra("videoThumbnailPath");
        videoPath = getIntent().getStringExtra("videoPath");
        videoAuthor = getIntent().getStringExtra("videoAuthor");
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this, "视频播放地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        VideoPlayer.enableLog(0);
        return true;
    }

    private void initView() {
        this.animeMaker = VideoBuilder.getInstance();
        this.animeMaker.setDecorationListener(this);
        // Decorations arrive later through onDecorationsLoaded, which hops to the UI thread before
        // it touches the adapter list.
        this.animeMaker.loadDecorations();

        initTitleBar();

        previewImage = (ImageView) findViewById(R.id.preview_img);
        // Without a thumbnail path the preview shows plain black until playback replaces it.
        if (TextUtils.isEmpty(videoThumbnailPath)) {
            previewImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        } else {
            loadThumbnail();
        }

        playButton = findViewById(R.id.preview_play_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleStartPlayback();
            }
        });

        logoContainer = findViewById(R.id.logo_container);
        // The logo container is passed to exportVideo; it stays hidden during playback and is
        // shown on pause or at the end of the clip.
        logoContainer.setDrawingCacheEnabled(true);
        logoContainer.setVisibility(View.INVISIBLE);

        soundSwitchButton = (ImageButton) findViewById(R.id.sound_switch_btn);
        soundSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, swaps the icon and sets the volume of any running music;
                // startMusic also applies this flag to each new player.
                soundMuted = !soundMuted;
                if (soundMuted) {
                    soundSwitchButton.setBackgroundResource(R.drawable.music_switch_off);
                } else {
                    soundSwitchButton.setBackgroundResource(R.drawable.music_switch_on);
                }

                setMusicMuted(soundMuted);
            }
        });

        userNickName = (TextView) findViewById(R.id.user_nick_name);
        videoDate = (TextView) findViewById(R.id.video_date);
        String nowTime = DateFormatter.formatNow("y年M月d日");
        userNickName.setText(videoAuthor);
        videoDate.setText(nowTime);

        mSurfaceView = (SurfaceView) findViewById(R.id.preview_surface);
        previewPng = (ImageView) findViewById(R.id.preview_png);

        mRecyclerView = (RecyclerView) findViewById(R.id.preview_horizontal_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps the same decorationItems list reference, so onDecorationsLoaded
        // refills that list in place.
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(DimenUtils.dp2px(this, 15.0F)));
        previewAdapter = new DecorationAdapter(this, decorationItems);
        mRecyclerView.setAdapter(previewAdapter);
        previewAdapter.setItemClickListener(this);
    }

    /**
     * Decodes the thumbnail off the main thread, scaled to the screen width; a null result leaves
     * the black or previous image in place.
     */
    private void loadThumbnail() {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.decodeScaled(videoThumbnailPath, screenWidth, null);
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes the preview frame a square with side equal to the screen width; the watermark clamping
     * in showPngWatermark relies on this, checking both axes against screenWidth.
     */
    private void adjustPreviewFrame() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        View previewFrame = findViewById(R.id.preview_frame_layout);
        previewFrame.getLayoutParams().width = screenWidth;
        previewFrame.getLayoutParams().height = screenWidth;
    }

    /**
     * Only the left and right text items stay visible, and both route through mOnClickListener,
     * which switches on the view id.
     */
    private void initTitleBar() {
        titleBar = new HeaderBar(this);
        titleBar.hLeft.setVisibility(View.GONE);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.leftText.setVisibility(View.VISIBLE);
        titleBar.leftText.setText("上一步");
        titleBar.leftText.setOnClickListener(mOnClickListener);
        titleBar.rightText.setOnClickListener(mOnClickListener);
        titleBar.rightTvLayout.setVisibility(View.VISIBLE);
        titleBar.rightText.setText("上传");
        titleBar.hTitle.setText("选择模板");
    }

    /**
     * Registering this listener is what lets onEvent receive play events; releaseVideoPlayer
     * removes it.
     */
    private void initVideoPlayer() {
        videoPlayer = VideoPlayer.getInstance();
        videoPlayer.setScaleEnabled(false);
        videoPlayer.addEventListener(this);
        videoPlayer.setDisplay(mSurfaceView.getHolder());
    }

    /**
     * Rebuilds playback from scratch each time. It stops the old run, which also releases music,
     * and clears filters so a previous effect does not carry over. It then applies the current
     * effect and music, crops and plays.
     */
    private void startPlayback() {
        if (videoPlayer == null) return;
        playStartTime = System.currentTimeMillis();

        stopPlayback();
        videoPlayer.clearFilters();
        if (specialEffectsEnabled) {
            VideoEffects.applyEffects(videoPlayer, mSpecialEffectsArgs);
            if (mSpecialEffectsArgs.musicArgs != null) {
                startMusic(mSpecialEffectsArgs.musicArgs.musicPath);
            }
        }
        videoPlayer.crop(videoWidth, videoOffsetX, videoOffsetY);
        videoPlayer.play(videoPath, false);
        playing = true;
        LogUtils.i(TAG, "start video player");
    }

    /**
     * Keeps the player instance for reuse; music is released even when the video player is null.
     */
    private void stopPlayback() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            playing = false;
            LogUtils.i(TAG, "stop video player");
        }
        releaseMusicPlayer();
    }

    /**
     * Called only from onDestroy; after it, startPlayback returns early because videoPlayer is
     * null.
     */
    private void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.removeEventListener(this);
            videoPlayer.stop();
            videoPlayer.destroy();
            videoPlayer = null;
            playing = false;
        }
    }

    /**
     * The release at the top leaves musicPlayer null, so a new player is always built. prepare()
     * runs synchronously on the calling thread. On any failure the player is released and nulled,
     * so setMusicMuted and releaseMusicPlayer skip it.
     */
    private void startMusic(String musicPath) {
        releaseMusicPlayer();
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            try {
                musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Volume is set before the source is prepared, so the current mute state applies
                // from the first sample.
                setMusicMuted(soundMuted);
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
                musicPlayer.start();
                LogUtils.i(TAG, "start music player");
            } catch (Exception e) {
                e.printStackTrace();
                musicPlayer.release();
                musicPlayer = null;
            }
        }
    }

    /**
     * stop() is wrapped because MediaPlayer.stop throws IllegalStateException in some states, and
     * release must still run.
     */
    private void releaseMusicPlayer() {
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            musicPlayer.release();
            musicPlayer = null;
            LogUtils.i(TAG, "release music player");
        }
    }

    /**
     * Uses zero volume when muted and half volume otherwise; it does nothing when no music is
     * playing.
     */
    private void setMusicMuted(boolean muted) {
        if (musicPlayer != null) {
            if (muted) {
                musicPlayer.setVolume(0.0f, 0.0f);
            } else {
                musicPlayer.setVolume(0.5f, 0.5f);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and stop both go through the delayed scheduling, so a quick pause followed by a
        // resume collapses into a single start.
        scheduleStartPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        scheduleStopPlayback();
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed before the players are released so that no queued start or
        // poll reaches a destroyed player.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
        releaseVideoPlayer();
        releaseMusicPlayer();

        // Deletes the source video passed in the intent, not the exported file reported to
        // onVideoCreated.
        VideoFileUtils.deleteFile(videoPath);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        animeMaker = null;
    }

    /**
     * Cancels both pending start and stop, so only the last request within 30 ms runs. For
     * example, a stop scheduled at t=0 and a start at t=10 leave only the start, which fires at
     * t=40.
     */
    private void scheduleStartPlayback() {
        mHandler.removeMessages(msgStopPlayback);
        mHandler.removeMessages(msgStartPlayback);
        mHandler.sendEmptyMessageDelayed(msgStartPlayback, 30);
    }

    private void scheduleStopPlayback() {
        mHandler.removeMessages(msgStartPlayback);
        mHandler.removeMessages(msgStopPlayback);
        mHandler.sendEmptyMessageDelayed(msgStopPlayback, 30);
    }

    /**
     * The right text resets the cancel flag, shows a cancellable dialog and starts the export with
     * the current effect arguments, which may be null. Cancelling only sets the flag; the export
     * itself goes on.
     */
    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()) {
                case R.id.head_right_tv:
                    cancelled = false;
                    progressDialog = new LoadingDialog(FastPreviewActivity.this);
                    progressDialog.setMessage("视频转码中...");
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelled = true;
                        }
                    });
                    progressDialog.show();
                    animeMaker.exportVideo(logoContainer, mSpecialEffectsArgs);
                    break;
                case R.id.head_left_tv:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onDecorationsLoaded(final List<DecorationItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                decorationItems.clear();
                decorationItems.addAll(items);
                previewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onVideoCreated(int status, int quality, long useTimeMills, final String videoPath) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (cancelled) {
            return;
        }
        cancelled = false;

        final Map<String, Object> singleAnimeReportContext = new HashMap<>();
        if (status == 0) {
            this.animeMaker.release();
            uploadSingleFile(videoPath);

            File singleVideoFile = new File(videoPath);
            if (singleVideoFile.exists()) {
                singleAnimeReportContext.put("animeName", singleVideoFile.getName());
                singleAnimeReportContext.put("AnimefileSize", singleVideoFile.length());
            }
        } else {
            CommonUtils.showToast(this, "视频合成失败，请重试");
            singleAnimeReportContext.put("AnimefileSize", 0);
        }
        // quality is reported as animePicNum, and result is 1 for status 0 and 0 otherwise.
        singleAnimeReportContext.put("animePicNum", quality);
        singleAnimeReportContext.put("animeTime", useTimeMills);
        singleAnimeReportContext.put("result", status == 0 ? 1 : 0);
        CommonUtils.reportUserAction("uploadAnimeFile", singleAnimeReportContext);
    }

    /**
     * Wraps the single path in an insertion-ordered set, as the transfer helper expects.
     */
    private void uploadSingleFile(final String filePath) {
        Set<String> files = new LinkedHashSet<String>();
        files.add(filePath);
        uploadWithNetCheck(this, 0L, files);
    }

    /**
     * When AppState.confirmMobileNetwork is set, a dialog asks first. One choice clears the flag
     * and uploads now. The other queues the file with skipUpload true and tells the user the
     * upload has not started. Without the flag the upload starts at once.
     */
    private void uploadWithNetCheck(final BaseActivity activity, final long folderId,
                                    final Set<String> files) {
        if (AppState.confirmMobileNetwork) {
            NetChangeDialogActivity.showNonWifiConfirm(activity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppState.confirmMobileNetwork = false;
                        startUpload(activity, folderId, files, false);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpload(activity, folderId, files, true);
                        CommonUtils.showToast(activity, "添加到传输列表，未开始上传");
                    }
                }
            );
        } else {
            startUpload(activity, folderId, files, false);
        }
    }

    /**
     * The callback sets RESULT_OK, logs a completion event and closes the activity once the
     * transfer helper reports it has finished.
     */
    private void startUpload(final BaseActivity activity, final long folderId,
                             final Set<String> files, boolean skipUpload) {
        FileTransferHelper.TransferCallback callback = new FileTransferHelper.TransferCallback() {
            @Override
            public void onTransferFinished() {
                FastPreviewActivity.this.setResult(RESULT_OK);
                CommonUtils.trackEventWithParams(FastPreviewActivity.this, "make_anime_complete",
                    null);

                finish();
            }
        };

        boolean storeAutoCreate = true;
        FileTransferHelper transferHelper = new FileTransferHelper();
        transferHelper.copyToFolder(activity, 0L, files, storeAutoCreate, callback, skipUpload);
    }

    /**
     * Position 0 is the no-effect entry, and position i maps to decorationItems[i - 1]; for
     * example, tapping position 3 reads decorationItems.get(2). Position 0 restarts playback only
     * if an effect was active or the clip has ended, and otherwise returns without moving the
     * selection. Other positions take effect only for downloaded items that have arguments, but
     * the selection still moves.
     */
    @Override
    public void onItemClick(View view, int index) {
        CommonUtils.trackEventWithParams(this, "preview_anime", null);
        if (index == 0) {
            LogUtils.i(TAG, "disable special effects");
            soundSwitchButton.setVisibility(View.GONE);
            if (mSpecialEffectsArgs != null || playButton.getVisibility() == View.VISIBLE) {
                specialEffectsEnabled = false;
                mSpecialEffectsArgs = null;
                videoPlayer.clearFilters();
                scheduleStartPlayback();
            } else {
                return;
            }
        } else {
            soundSwitchButton.setVisibility(View.VISIBLE);

            DecorationItem item = decorationItems.get(index - 1);
            if (item.mIsDownloaded && item.mSpecialEffectsArgs != null) {
                String currentName = item.mSpecialEffectsArgs.name;
                // Tapping the effect that is already playing does nothing; effects are compared by
                // name, and a visible play button means playback has ended, so a restart is
                // allowed.
                if (mSpecialEffectsArgs != null && currentName.equals(mSpecialEffectsArgs.name) && playButton.getVisibility() != View.VISIBLE) {
                    return;
                }
                specialEffectsEnabled = true;
                mSpecialEffectsArgs = item.mSpecialEffectsArgs;
                LogUtils.i(TAG, "set special effects: " + mSpecialEffectsArgs.name);
                // Playback restarts only after the watermark has been decoded and placed on the UI
                // thread.
                applyPngWatermark();
            }
        }
        previewAdapter.setSelectedIndex(index);
    }

    /**
     * Rechecks specialEffectsEnabled on the worker because the selection may change before the
     * task runs. Only the first watermark argument is used, and only when it is a PNG watermark.
     */
    private void applyPngWatermark() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (specialEffectsEnabled) {
                    BaseArgs wmArg = mSpecialEffectsArgs.watermarkArgs.get(0);
                    if (wmArg instanceof PngWmArgs) {
                        Bitmap bitmap = BitmapUtils.decodeScaled(((PngWmArgs) wmArg).pngsPath, mSurfaceView.getWidth(), Bitmap.Config.ARGB_8888);
                        showPngWatermark(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Geometry trace for a 1080 px screen with w=240, h=120, x=300, y=400: the scaled values are
     * 540, 270, 675 and 900. Then 675+540 > 1080 gives realX=540, and 900+270 > 1080 gives
     * realY=810. The overlay becomes 540x270 at (540, 810).
     */
    private void showPngWatermark(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    PngWmArgs pngWmArgs = null;
                    if (specialEffectsEnabled) {
                        pngWmArgs = (PngWmArgs) mSpecialEffectsArgs.watermarkArgs.get(0);
                    }
                    if (pngWmArgs != null) {
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        int w = pngWmArgs.width;
                        int h = pngWmArgs.height;
                        int x = pngWmArgs.x;
                        int y = pngWmArgs.y;

                        // Watermark geometry is given for a 480 px wide frame; scale it to the screen width.
                        int realWidth = (int) (w * (float) screenWidth / 480f);
                        int realHeight = (int) (h * (float) screenWidth / 480f);
                        int realX = (int) (x * (float) screenWidth / 480f);
                        int realY = (int) ((float) screenWidth * y / 480f);

                        // Pushes the overlay back inside the square frame, pinning it to 0 when it
                        // is wider than the screen.
                        if (realX + realWidth > screenWidth) {
                            realX = (screenWidth > realWidth) ? screenWidth - realWidth : 0;
                        }

                        if (realY + realHeight > screenWidth) {
                            realY = (screenWidth > realHeight) ? screenWidth - realHeight : 0;
                        }

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewPng.getLayoutParams();
                        params.leftMargin = realX;
                        params.topMargin = realY;
                        // An overlay pinned at the origin on both axes fills the whole frame; any
                        // other overlay keeps its scaled size, capped at the screen width.
                        if (realX == 0 && realY == 0) {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            params.width = realWidth > screenWidth ? screenWidth : realWidth;
                            params.height = realHeight > screenWidth ? screenWidth : realHeight;
                        }
                        LogUtils.i(TAG, "png water mark x : " + realX + ", y : " + realY);
                        LogUtils.i(TAG, "png water mark w : " + params.width + ", h : " + params.height);
                        previewPng.setLayoutParams(params);
                    }
                    previewPng.setImageBitmap(bitmap);
                }
                // The overlay stays hidden until msgShowPreview shows it once playback has begun.
                // The null check skips the restart after onDestroy has cleared the handler.
                previewPng.setVisibility(View.GONE);
                if (mHandler != null) {
                    scheduleStartPlayback();
                }
            }
        });
    }

    @Override
    public void onMessage2(Message msg) {
        if (isFinishing())
            return;
        switch (msg.what) {
            case msgStartPlayback:
                startPlayback();
                break;
            case msgStopPlayback:
                stopPlayback();
                break;
            // Pausing returns the screen to its idle state with the logo and play button showing,
            // and stops the progress poll; it acts only while playing.
            case msgPausePlayback:
                if (playing) {
                    previewPng.setVisibility(View.GONE);
                    logoContainer.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    videoPlayer.pause();
                    releaseMusicPlayer();
                    mHandler.removeMessages(msgUpdateProgress);
                    LogUtils.i(TAG, "on event stop --- release music player");
                }
                break;
            // Posted 30 ms after each play event; it hides the thumbnail and play button and shows
            // the PNG overlay only when an effect is active.
            case msgShowPreview:
                playButton.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);
                if (specialEffectsEnabled)
                    previewPng.setVisibility(View.VISIBLE);
                else
                    previewPng.setVisibility(View.GONE);
                logoContainer.setVisibility(View.INVISIBLE);
                break;
            // The clip length is getTotalDuration() multiplied by 1000. The poll runs every 50 ms;
            // once less than 500 ms remain it clears playing, and the next tick shows the play
            // button, pauses, releases music and ends the poll. For example, with 6000 ms and 5600
            // ms elapsed, 400 < 500 ends playback on the next tick.
            case msgUpdateProgress:
                long modified = (long) (videoPlayer.getTotalDuration() * 1000d);
                if (!playing) {
                    playButton.setVisibility(View.VISIBLE);
                    logoContainer.setVisibility(View.VISIBLE);
                    releaseMusicPlayer();
                    videoPlayer.pause();
                    mHandler.removeMessages(msgUpdateProgress);
                    break;
                }
                long needWaitDur = modified - (System.currentTimeMillis() - playStartTime);
                if (needWaitDur < 500) {
                    playing = false;
                    playStartTime = 0;
                }
                mHandler.sendEmptyMessageDelayed(msgUpdateProgress, 50);
                break;
        }
    }

    @Override
    public void onEvent(VideoPlayer.Event event) {
        if (VideoPlayer.Event.play == event) {
            mHandler.removeMessages(msgUpdateProgress);
            mHandler.sendEmptyMessageDelayed(msgUpdateProgress, 2000);
            mHandler.removeMessages(msgPausePlayback);
            mHandler.removeMessages(msgShowPreview);
            mHandler.sendEmptyMessageDelayed(msgShowPreview, 30);
        }
    }
}
