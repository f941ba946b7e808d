/*
 * Wraps an IjkMediaPlayer behind the IVideoPlayer interface and plays into a SurfaceView passed to
 * the constructor. Most methods forward straight to the one player instance. The player's
 * prepared, completion and error events come back to this object, which passes them on to
 * listeners set through the interface. When the video is prepared, and after onConfigureChanged,
 * the video's size is read and setSize fits the view to ScreenSize. The mNeedSetFixedSize flag
 * gates that resize. A surface callback records whether the surface is destroyed and re-attaches
 * the display when a surface is created.
 */
package com.cn21.ijkplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cn21.ijkplayer.video.IVideoPlayer;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoPlayer implements IVideoPlayer, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
  public static final String TAG = "IjkVideoPlayer";
  private SurfaceView mSurfaceView;
  private SurfaceHolder mSurfaceHolder;
  private IjkMediaPlayer mIjkMediaPlayer;
  /**
   * Gates setSize. It starts true so the first prepared video sizes the view, and it is cleared
   * after one resize. Only onConfigureChanged sets it again, so reSize on its own has an effect
   * only while the flag is still set.
   */
  private boolean mNeedSetFixedSize = true;
  /**
   * Last size read from the player on prepare or configuration change; it stays zero until then.
   */
  private int mVideoWidth = 0;
  private int mVideoHeight = 0;
  /**
   * Written only by the surface callback and reported by isSurfaceDestroy.
   */
  private boolean mIsSurfaceDestroy = false;
  private OnPreparedListener mPreparedListener;
  private OnCompletionListener mCompletionListener;
  private OnErrorListener mErrorListener;

  public IjkVideoPlayer(Context context, SurfaceView surfaceView) {
    // Created once per wrapper; every playback method forwards to this same instance.
    mIjkMediaPlayer = new IjkMediaPlayer();

    mSurfaceView = surfaceView;
    mSurfaceHolder = mSurfaceView.getHolder();
    // Registered before anything plays, so surface creation and destruction are tracked from the
    // start.
    mSurfaceHolder.addCallback(mSHCallback);
    // The wrapper listens to its own player and relays each event, so registered listeners receive
    // this IVideoPlayer, not the IjkMediaPlayer.
    mIjkMediaPlayer.setOnPreparedListener(this);
    mIjkMediaPlayer.setOnCompletionListener(this);
    mIjkMediaPlayer.setOnErrorListener(this);
  }

  @Override
  public void release() {
    mIjkMediaPlayer.release();
  }

  @Override
  public long getCurrentPosition() {
    return mIjkMediaPlayer.getCurrentPosition();
  }

  @Override
  public long getDuration() {
    return mIjkMediaPlayer.getDuration();
  }

  @Override
  public boolean isPlaying() {
    return mIjkMediaPlayer.isPlaying();
  }

  @Override
  public int getVideoWidth() {
    return mIjkMediaPlayer.getVideoWidth();
  }

  @Override
  public int getVideoHeight() {
    return mIjkMediaPlayer.getVideoHeight();
  }

  @Override
  public void setSurfaceView(SurfaceView surfaceView) {
    mIjkMediaPlayer.setDisplay(surfaceView.getHolder());
  }

  @Override
  public void setDisplay(SurfaceHolder sh) {
    mIjkMediaPlayer.setDisplay(sh);
  }

  @Override
  public void setKey(short[] skey1, short[] skey2) {
    mIjkMediaPlayer.setKey(skey1, skey2);
  }

  @Override
  public void setDataSource(Context context, Uri uri) {
    try {
      // Passes null headers. An IOException is printed and swallowed, so the call returns normally
      // either way.
      mIjkMediaPlayer.setDataSource(context, uri, null);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setDataSource(Context context, String path) {
    try {
      // The Context is not used on this path; the path string goes straight to the player.
      mIjkMediaPlayer.setDataSource(path);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void prepareAsync() {
    mIjkMediaPlayer.prepareAsync();
  }

  @Override
  public void start() {
    // Every start re-binds the constructor's holder, so a display set earlier through
    // setSurfaceView or setDisplay is replaced here.
    mIjkMediaPlayer.setDisplay(mSurfaceHolder);
    mIjkMediaPlayer.start();
  }

  @Override
  public void stop() {
    mIjkMediaPlayer.stop();
  }

  @Override
  public void pause() {
    mIjkMediaPlayer.pause();
  }

  @Override
  public void resume() {
    // Unlike start, this does not re-bind the display; playback restarts on whatever surface is
    // already attached.
    if (mIjkMediaPlayer != null) {
      mIjkMediaPlayer.start();
    }
  }

  @Override
  public void seekTo(long time) {
    mIjkMediaPlayer.seekTo(time);
  }

  @Override
  public void onConfigureChanged() {
    // Setting the flag again and re-reading the player's size lets the following setSize fit the
    // view to the current ScreenSize values.
    mNeedSetFixedSize = true;
    mVideoWidth = mIjkMediaPlayer.getVideoWidth();
    mVideoHeight = mIjkMediaPlayer.getVideoHeight();

    setSize(mVideoWidth, mVideoHeight);
  }

  /**
   * Fits the view inside ScreenSize.width by screenH, keeping the video's aspect ratio. It
   * runs once per arming. Zero or negative sizes, or a missing holder, change nothing and leave it
   * armed. Example: a 640x480 video on a 1920x1080 screen gives scales 3.0 and 2.25, so the view
   * becomes 1440x1080.
   */
  private void setSize(int width, int height) {
    Log.i(TAG, "on video size changed w: %d, h: %d" + width + "---" + height);
    if (mNeedSetFixedSize && width > 0 && height > 0 && mSurfaceHolder != null) {
      mNeedSetFixedSize = false;
      int targetWidth = ScreenSize.width;
      int targetHeight = ScreenSize.height;
      float width_scale = (float) (targetWidth) * 1.0f / width;
      float height_scale = (float) (targetHeight) * 1.0f / height;
      int videoWidth = targetWidth;
      int videoHeight = targetHeight;
      // The smaller scale is used so the whole frame fits. For a 1920x800 video on 1920x1080 the
      // scales are 1.0 and 1.35, so the else branch keeps the width at 1920 and sets the height to
      // 800.
      if (width_scale >= height_scale) {
        videoWidth = (int) Math.min(width * height_scale, targetWidth);
      } else {
        videoHeight = (int) Math.min(height * width_scale, targetHeight);
      }

      // Both the view's layout size and the surface buffer size are set to the same numbers. The
      // view must already have layout params for this to work.
      ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
      params.width = videoWidth;
      params.height = videoHeight;
      mSurfaceView.setLayoutParams(params);

      mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
      Log.i(TAG, "setFixedSize w: %d, h: %d. isPlaying:%d" + videoWidth + "---" + videoHeight + "---" + (isPlaying() ? 1 : 0));
      mSurfaceView.invalidate();
    }
  }

  @Override
  public boolean isSurfaceDestroy() {
    return mIsSurfaceDestroy;
  }

  @Override
  public void setOnPreparedListener(OnPreparedListener listener) {
    this.mPreparedListener = listener;
  }

  @Override
  public void setOnCompletionListener(OnCompletionListener listener) {
    this.mCompletionListener = listener;
  }

  @Override
  public void setOnErrorListener(OnErrorListener listener) {
    this.mErrorListener = listener;
  }

  @Override
  public void reSize(int width, int height) {
    setSize(width, height);
  }

  SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      mIsSurfaceDestroy = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      mIsSurfaceDestroy = false;
      // A recreated surface has to be given to the player again, so the holder is attached each
      // time a surface is created.
      mIjkMediaPlayer.setDisplay(mSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      // Only records the state. The player keeps its display, and callers can check the flag
      // through isSurfaceDestroy.
      mIsSurfaceDestroy = true;
    }
  };

  @Override
  public void onPrepared(IMediaPlayer iMediaPlayer) {
    if (mPreparedListener != null) {
      // The listener runs before the resize, so it sees the view at its old size.
      mPreparedListener.onPrepared(this);
    }
    mVideoWidth = getVideoWidth();
    mVideoHeight = getVideoHeight();
    setSize(mVideoWidth, mVideoHeight);
  }

  @Override
  public void onCompletion(IMediaPlayer iMediaPlayer) {
    if (mCompletionListener != null) {
      mCompletionListener.onCompletion(this);
    }
  }

  @Override
  public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
    if (mErrorListener != null) {
      mErrorListener.onError(this, i, i1);
    }
    // The listener's return value is ignored; the player is always told the error was not handled.
    return false;
  }
}
