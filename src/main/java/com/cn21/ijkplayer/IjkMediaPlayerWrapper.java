/*
 * Adapts an IjkMediaPlayer to the VideoPlayer2 interface, forwarding playback calls and relaying
 * the player's prepared, completion and error callbacks to VideoPlayer2 listeners that receive
 * this wrapper. It also manages the SurfaceView side: a holder callback attaches the display when
 * the surface appears and records when it goes away. After preparation the surface is resized to
 * fit the video inside the ScreenSize dimensions while keeping its aspect ratio. A prepared
 * listener set after prepareAsync completes is not called for that preparation.
 */
package com.cn21.ijkplayer;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import com.cn21.ijkplayer.video.VideoPlayer2;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 包装IjkMediaPlayer，实现VideoPlayer2接口
 */
public class IjkMediaPlayerWrapper implements
        VideoPlayer2,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener {

    public static final String TAG = "a";

    //用于更新视频分辨率大小
    private boolean needsSizeUpdate = true;
    /**
     * Last size read from the player, in pixels; written by onPrepared and updateVideoSize before
     * being passed to adjustSurfaceSize.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;


    private VideoPlayer2.PreparedListener preparedListener;
    private VideoPlayer2.CompletionListener completionListener;
    private VideoPlayer2.ErrorListener errorListener;

    private IjkMediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    public IjkMediaPlayerWrapper(Context context, SurfaceView surfaceView){
        mediaPlayer = new IjkMediaPlayer();
        /**
         * 在播放的时候用来实际播放视频
         */
        this.surfaceView = surfaceView;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this.surfaceCallback);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    private boolean surfaceDestroyed = false;

    /**
     * Registered in the constructor; surfaceCreated reattaches the holder each time the surface is
     * rebuilt, and the destroyed flag is what isSurfaceDestroyed reports.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceDestroyed = false;
            mediaPlayer.setDisplay(IjkMediaPlayerWrapper.this.surfaceHolder);
        }
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            surfaceDestroyed = false;
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            surfaceDestroyed = true;
        }
    };

    /**
     * Runs at most once per request: needsSizeUpdate starts true, is cleared here, and only
     * updateVideoSize sets it again, so a later onPrepared alone does not resize. It relies on
     * ScreenSize.width and height having been filled in, and scales by the smaller of the two
     * screen/video ratios.
     */
    private void adjustSurfaceSize(int width, int height) {
        Log.i(TAG, "on video size changed w: %d, h: %d"+width+"---"+height);
        if (needsSizeUpdate && width > 0 && height > 0 && surfaceHolder != null) {
            needsSizeUpdate = false;

            int screenWidth = ScreenSize.width;
            int screenHeight = ScreenSize.height;

            float widthRatio = screenWidth * 1.0f / width;
            float heightRatio = screenHeight * 1.0f / height;

            float viewWidth, viewHeight;
            // Worked case: screen 1920x1080 and video 640x480 give ratios 3.0 and 2.25, so this
            // branch yields 1440x1080 with bars at the sides. A 16:9 video on that screen gives
            // equal ratios and fills 1920x1080.
            if (widthRatio >= heightRatio) {
                viewWidth = Math.min(width * heightRatio, screenWidth);
                viewHeight = screenHeight;
            } else {
                viewWidth = screenWidth;
                viewHeight = Math.min(height * widthRatio, screenHeight);
            }

            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = (int) viewWidth;
            lp.height = (int) viewHeight;
            // Both the view's layout size and the surface buffer size are set, so the view and the
            // decoded frames agree on dimensions.
            surfaceView.setLayoutParams(lp);
            /** Set the surface to be of a given fixed size. If not specified then the natural surface of the underlying drawable/video is used. */
            surfaceHolder.setFixedSize((int) viewWidth, (int) viewHeight);
            Log.i(TAG, "setFixedSize w: %d, h: %d. isPlaying:%d"+(int)viewWidth+"---"+(int)viewHeight+"---"+(isPlaying() ? 1 : 0));

            surfaceView.invalidate();
        }
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void seekTo(long timeMsec) {
        mediaPlayer.seekTo(timeMsec);
    }

    @Override
    public void setDataSource(Context context, String url) {
        try{
            mediaPlayer.setDataSource(url);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setKey(short[] key1, short[] key2) {
        mediaPlayer.setKey(key1, key2);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        // Attaching the holder again here covers a surface that already existed before the
        // constructor registered its callback, when surfaceCreated would not fire.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void updateVideoSize() {
        needsSizeUpdate = true;
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        adjustSurfaceSize(videoWidth, videoHeight);
    }

    @Override
    public boolean isSurfaceDestroyed() {
        return surfaceDestroyed;
    }

    @Override
    public void onCompletion(IMediaPlayer last) {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(IMediaPlayer last, int i1, int i2) {
        if (errorListener != null) {
            errorListener.onError4(this, i1, i2);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The video size cannot be retrieved until the video is prepared.
        if (preparedListener != null) {
            preparedListener.onPrepared4(this);
        }
        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();
        adjustSurfaceSize(videoWidth, videoHeight);
    }
}
