/*
 * Plays video through libVLC into a given SurfaceView behind the VideoPlayer2 interface. The
 * constructor takes the shared LibVLC, creates a MediaPlayer and sends its events to
 * onEventNative. That method records whether seeking and pausing are allowed and posts prepared,
 * completion and error callbacks to the main thread. Setting a data source attaches the surface;
 * after that, libVLC's layout callback stores the video size, resizes the surface to fit the
 * screen and replays a pause that could not apply earlier. The expected order is construct, set a
 * data source, start, then release.
 */
package com.cn21.ecloud.common.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.utils.CommonUtils;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.LogUtils;
import org.videolan.vlc.util.VLCInstance;

public class VlcVideoPlayer implements VideoPlayer2 {

    /**
     * Shared LibVLC from VLCInstance, used for every Media this player builds.
     */
    private LibVLC libVLC;

    private MediaPlayer mediaPlayer;

    private Handler mainHandler;

    private VideoPlayer2.CompletionListener completionListener;

    private VideoPlayer2.PreparedListener preparedListener;

    private VideoPlayer2.ErrorListener errorListener;

    /**
     * Set by SeekableChanged events; seekTo does nothing while this is false.
     */
    private boolean canSeek = false;

    /**
     * Set by PausableChanged events; while this is false, pause only records pausePending.
     */
    private boolean canPause = false;

    /**
     * A pause asked for before it could take effect. start and resume clear it, and
     * applyPendingPause retries it.
     */
    private boolean pausePending = false;

    private SurfaceView mSurfaceView;

    private SurfaceHolder mSurfaceHolder;

    /**
     * setSize lays out only while this is true and clears it after a layout; relayoutSurface sets
     * it again.
     */
    private boolean needsLayout = true;

    /**
     * Last size from the layout callback, reused by relayoutSurface.
     */
    private int mVideoWidth = 0;

    private int mVideoHeight = 0;

    private boolean surfaceDestroyed = false;

    public VlcVideoPlayer(Context context, SurfaceView surfaceView) {

        this.mSurfaceView = surfaceView;

        mSurfaceHolder = surfaceView.getHolder();
        // Registering here keeps surfaceDestroyed and mSurfaceHolder in step with the surface's
        // lifecycle.
        mSurfaceHolder.addCallback(surfaceCallback);

        if (libVLC == null) {
            libVLC = VLCInstance.get(context.getApplicationContext());
        }

        mediaPlayer = new MediaPlayer(libVLC);
        mediaPlayer.setEventListener(eventListener);

        // Listener callbacks are posted through this handler so they run on the main looper,
        // whatever thread delivers the libVLC event.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {

        @Override
        public void onEvent(MediaPlayer.Event event) {
            onEventNative(event);
        }
    };

    /**
     * Order matters: the surface is sized first, then any pause that was waiting for the video is
     * scheduled.
     */
    private IVLCVout.OnNewVideoLayoutListener videoLayoutListener = new IVLCVout.OnNewVideoLayoutListener() {

        @Override
        public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            setSize(mVideoWidth, mVideoHeight);
            applyPendingPause();
        }
    };

    // Tracks whether the surface is currently destroyed
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            surfaceDestroyed = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the holder current so setSize resizes the live surface.
            mSurfaceHolder = holder;
            surfaceDestroyed = false;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceDestroyed = true;
        }
    };

    @Override
    public void release() {
        // The isReleased check avoids releasing twice. Nulling the field turns the null-guarded
        // methods into no-ops.
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            mediaPlayer.release();
        }

        mediaPlayer = null;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            long time = mediaPlayer.getTime();
            // Negative times are reported as 0; getDuration applies the same clamp to the length.
            return time >= 0 ? time : 0;
        }
        
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            long duration = mediaPlayer.getLength();
            return duration >= 0 ? duration : 0;
        }
        
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        
        return false;
    }

    @Override
    public void setDataSourcePath(Context c, String videoPath) {
        // Any exception is only logged, so a bad path gives the caller no error here.
        try {
            Media media = new Media(libVLC, videoPath);
            media.setEventListener(null);
            mediaPlayer.setMedia(media);
            media.release();

            final IVLCVout vlcVout = mediaPlayer.getVLCVout();
            // Views are attached once per MediaPlayer; later sources reuse the same surface and
            // layout listener.
            if (!vlcVout.areViewsAttached()) {
                vlcVout.setVideoView(mSurfaceView);
                vlcVout.attachViews(videoLayoutListener);
            }
        } catch (IllegalArgumentException e) {
            CommonUtils.logException(e);
        } catch (SecurityException e) {
            CommonUtils.logException(e);
        } catch (IllegalStateException e) {
            CommonUtils.logException(e);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setDataSource(Context c, Uri uri) {
        try {
            // Same steps as setDataSourcePath, but the Media is built from a Uri.
            Media media = new Media(libVLC, uri);
            media.setEventListener(null);
            mediaPlayer.setMedia(media);
            media.release();

            final IVLCVout vlcVout = mediaPlayer.getVLCVout();

            if (!vlcVout.areViewsAttached()) {
                vlcVout.setVideoView(mSurfaceView);
                vlcVout.attachViews(videoLayoutListener);
            }
        } catch (IllegalArgumentException e) {
            CommonUtils.logException(e);
        } catch (SecurityException e) {
            CommonUtils.logException(e);
        } catch (IllegalStateException e) {
            CommonUtils.logException(e);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void start() {

        // Needs a player that has not been released. Clearing pausePending means a pause asked for
        // before start is dropped.
        mediaPlayer.play();

        pausePending = false;
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Nothing runs here: onPrepared2 is raised from the Vout event once a video output exists.
     */
    @Override
    public void prepareAsync() {

    }

    @Override
    public void pause() {

        // 播放暂停
        if (canPause && mediaPlayer != null) {
            mediaPlayer.pause();
        } else {
            // Remembered until the next video layout, when applyPendingPause retries it 500 ms
            // later.
            pausePending = true;
        }
    }

    @Override
    public void resume() {

        if (mediaPlayer != null) mediaPlayer.play();

        pausePending = false;
    }

    /**
     * Seeks are ignored without notice until a SeekableChanged event has reported the media as
     * seekable.
     */
    @Override
    public void seekTo(long duration) {

        // 播放seek跳转
        if (canSeek && mediaPlayer != null) mediaPlayer.setTime(duration);
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public void relayoutSurface() {
        // Re-arms the one-shot layout and applies the last reported size again. Before any size is
        // known (0 by 0), setSize does nothing and the next layout callback sizes the surface.
        this.needsLayout = true;
        setSize(mVideoWidth, mVideoHeight);
    }

    @Override
    public boolean isSurfaceDestroyed() {
        return surfaceDestroyed;
    }

    private void onEventNative(MediaPlayer.Event event) {

        // Most cases only log. SeekableChanged and PausableChanged update state, and the Vout,
        // end, stop and error cases reach the listeners.
        switch (event.type) {

            case MediaPlayer.Event.MediaChanged:
                LogUtils.i("VlcMediaPlayer", "MediaChanged=" + event.getEsChangedType());
                break;

            case MediaPlayer.Event.Opening:
                LogUtils.i("VlcMediaPlayer", "Opening");
                break;

            case MediaPlayer.Event.Buffering:
                // Only a complete buffer (100) is logged.
                if (event.getBuffering() == 100.0f) {
                    LogUtils.i("VlcMediaPlayer", "MediaPlayer.Event.Buffering" + event.getBuffering());
                }
                break;

            case MediaPlayer.Event.Playing:
                LogUtils.i("VlcMediaPlayer", "Playing");
                break;

            case MediaPlayer.Event.Paused:
                LogUtils.i("VlcMediaPlayer", "Paused");
                break;

            // Both end of media and a stop report completion, so calling stop() also reaches
            // onCompletion.
            case MediaPlayer.Event.EndReached:
            case MediaPlayer.Event.Stopped:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completionListener != null)
                            completionListener.onCompletion(VlcVideoPlayer.this);
                    }
                });

                LogUtils.i("VlcMediaPlayer", "EndReached");
                break;

            case MediaPlayer.Event.EncounteredError:

                LogUtils.i("VlcMediaPlayer", "EncounteredError");

                // The error callback always gets 0 for what and extra, and its return value is
                // ignored.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onError2(VlcVideoPlayer.this, 0, 0);
                        }
                    }
                });

                break;

            case MediaPlayer.Event.TimeChanged:

                LogUtils.d("VlcMediaPlayer", "TimeChanged" + event.getTimeChanged());

                break;

            case MediaPlayer.Event.PositionChanged:

                LogUtils.d("VlcMediaPlayer", "PositionChanged" + event.getPositionChanged());

                break;

            case MediaPlayer.Event.SeekableChanged:

                canSeek = event.getSeekable();

                LogUtils.i("VlcMediaPlayer", "SeekableChanged=" + canSeek);

                break;

            case MediaPlayer.Event.PausableChanged:
                canPause = event.getPausable();
                LogUtils.i("VlcMediaPlayer", "PausableChanged=" + canPause);
                break;

            case MediaPlayer.Event.Vout:
                LogUtils.i("VlcMediaPlayer", "Vout" + event.getVoutCount());
                // Preparation is reported here, on each Vout event that has at least one video
                // output, so it may fire more than once.
                if (event.getVoutCount() > 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (preparedListener != null) {
                                preparedListener.onPrepared2(VlcVideoPlayer.this);
                            }
                        }
                    });
                }
                break;
            case MediaPlayer.Event.ESAdded:
                LogUtils.i("VlcMediaPlayer", "ESAdded");
                break;
            case MediaPlayer.Event.ESDeleted:
                LogUtils.i("VlcMediaPlayer", "ESDeleted");
                break;

            default:
                LogUtils.i("VlcMediaPlayer", "event.type=" + event.type);
                break;

        }
    }

    /**
     * Scales the video to fit the screen size held in AppState while keeping its aspect ratio,
     * then fixes the surface to that size. It lays out once until relayoutSurface re-arms it.
     */
    private void setSize(int width, int height) {
        Logger2.infoFormat("VlcMediaPlayer", "on video size changed w: %d, h: %d", width, height);

        // lay out only once until relayoutSurface() is called
        if (!needsLayout) {
            return;
        }
        
        // With no size or holder yet, needsLayout stays true so a later call can still lay out.
        if (width > 0 && height > 0 && mSurfaceHolder != null) {
            // get screen size
            final int screenWidth = AppState.screenWidth;
            final int screenHeight = AppState.screenHeight;

            float widthScale = screenWidth * 1.0f / width; // 屏幕宽度与视频宽度之比
            float heightScale = 1.0f * screenHeight / height; // 屏幕高度与视频高度之比

            int videoViewWidth = screenWidth;
            int videoViewHeight = screenHeight;
            // The smaller scale wins. On a 1080 by 1920 screen, a 1920 by 1080 video gives
            // widthScale 0.5625 and heightScale about 1.78, so the else branch keeps width 1080
            // and sets height to (int) 607.5 = 607.
            if (widthScale >= heightScale) {
                // fit to the screen height and scale the width accordingly
                videoViewWidth = (int) Math.min(width * heightScale, screenWidth);
            } else {
                videoViewHeight = (int) Math.min(height * widthScale, screenHeight);
            }

            // Change the width height so that it fill the screen
            needsLayout = false;

            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            lp.width = videoViewWidth;
            lp.height = videoViewHeight;

            mSurfaceView.setLayoutParams(lp);
            // Matches the surface buffer to the view size chosen above.
            mSurfaceHolder.setFixedSize(videoViewWidth, videoViewHeight);
            Logger2.infoFormat("VlcMediaPlayer", "setFixedSize w: %d, h: %d. isPlaying:%d", videoViewWidth, videoViewHeight, isPlaying() ? 1 : 0);

            mSurfaceView.invalidate();
        }
    }

    /**
     * When a pause is pending, schedules it 500 ms after the video layout is known.
     */
    private void applyPendingPause() {
        Logger2.infoFormat("VlcMediaPlayer", "setFixedSize needPauseAfterLoaded:%d", pausePending ? 1 : 0);

        if (pausePending) {
            // apply the pending pause shortly after the video layout is known
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the delay ends, so a start or resume in the meantime
                    // cancels the pause. If pausing is still not allowed, pause() only sets the
                    // flag again.
                    if (pausePending) {
                        pause();
                    }
                }
            }, 500);
        }
    }
}
