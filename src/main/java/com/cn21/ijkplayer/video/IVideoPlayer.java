/*
 * Player contract covering data source, playback control, position and size queries, display
 * binding and resizing. It also defines three callback interfaces, and each one receives the
 * player that raised the event.
 */
package com.cn21.ijkplayer.video;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public interface IVideoPlayer {

  public void release();

  public long getCurrentPosition();

  public long getDuration();

  public boolean isPlaying();

  public int getVideoWidth();

  public int getVideoHeight();

  public void setSurfaceView(SurfaceView surfaceView);

  public void setDisplay(SurfaceHolder sh);

  public void setKey(short[] key1, short[] key2);

  public void setDataSource(Context context, Uri uri);

  public void setDataSource(Context context, String path);

  public void prepareAsync();

  public void start();

  public void stop();

  public void pause();

  public void resume();

  public void seekTo(long time);

  /**
   * In IjkVideoPlayer this lets the view be resized again and refits it to the player's current
   * video size.
   */
  public void onConfigureChanged();

  public boolean isSurfaceDestroy();

  public void setOnPreparedListener(OnPreparedListener listener);

  public void setOnCompletionListener(OnCompletionListener listener);

  public void setOnErrorListener(OnErrorListener listener);

  /**
   * In IjkVideoPlayer this resizes only while the view still waits for its first fit after prepare
   * or a configuration change.
   */
  public void reSize(int width, int height);

  public interface OnPreparedListener {
    void onPrepared(IVideoPlayer player);
  }

  public interface OnCompletionListener {
    void onCompletion(IVideoPlayer player);
  }

  public interface OnErrorListener {
    /**
     * IjkVideoPlayer calls this and ignores the boolean it returns.
     */
    boolean onError(IVideoPlayer player, int what, int extra);
  }
}
