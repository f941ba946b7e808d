/*
 * Player contract the UI code programs against: data source and key setup, asynchronous
 * preparation, playback control, surface queries and three listeners that receive the player
 * instance they came from.
 */
package com.cn21.ijkplayer.video;

import android.content.Context;

public interface VideoPlayer2 {
    void setKey(short[] encRead, short[] encWrite);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void resume();

    void updateVideoSize();

    boolean isSurfaceDestroyed();

    void setDataSource(Context context, String text);

    void setOnPreparedListener(PreparedListener preparedListener);
    void setOnErrorListener(ErrorListener errorListener);
    void setOnCompletionListener(CompletionListener completionListener);

    void seekTo(long timeMSec);
    void release();


    interface  PreparedListener{
        void onPrepared4(VideoPlayer2 vp);
    }

    interface  CompletionListener{
        void onCompletion(VideoPlayer2 vp);
    }

    interface  ErrorListener{
        /**
         * IjkMediaPlayerWrapper ignores the returned boolean when it relays errors.
         */
        boolean onError4(VideoPlayer2 vp, int what, int extra);
    }

}
