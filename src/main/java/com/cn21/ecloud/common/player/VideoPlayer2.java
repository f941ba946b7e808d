/*
 * Declares a video player contract. Callers give a source by path or Uri and control playback with
 * start, pause, resume, seek and stop. They get prepared, completion and error callbacks through
 * the nested listeners, and relayoutSurface and isSurfaceDestroyed expose the drawing surface's
 * state.
 */
package com.cn21.ecloud.common.player;

import android.content.Context;
import android.net.Uri;

public interface VideoPlayer2 {

    public interface PreparedListener {
        void onPrepared2(VideoPlayer2 mediaPlayer);
    }

    public interface CompletionListener {
        void onCompletion(VideoPlayer2 mediaPlayer);
    }

    public interface ErrorListener {
        boolean onError2(VideoPlayer2 mp, int what, int extra);
    }

    public long getCurrentPosition();

    int getVideoHeight();

    int getVideoWidth();

    long getDuration();

    public boolean isPlaying();

    public void setDataSourcePath(Context c, String videoPath);

    public void setDataSource(Context c, Uri uri);

    public void pause();

    public void resume();

    /**
     * Takes a target position in the units of getCurrentPosition, whatever the parameter name
     * suggests.
     */
    public void seekTo(long duration);

    public void start();

    public void stop();

    public void prepareAsync();

    public void release();

    public void setOnPreparedListener(PreparedListener listener);

    public void setOnCompletionListener(CompletionListener listener);

    public void setOnErrorListener(ErrorListener errorListener);

    public void relayoutSurface();

    boolean isSurfaceDestroyed();
}
