/*
 * Declares the playback contract that the music service's binder fulfils, so clients can drive the
 * shared play list, seeking and the play mode without knowing the binder class.
 */
package com.cn21.ecloud.family.service.music;

/**
 * What the music service offers its clients: the play list, playback and the play mode.
 * MusicPlayerBinder implements it.
 */
public interface MusicPlayerControl {

    void setPlayMode(PlayModes.PlayMode mode);

    PlayModes.PlayMode getPlayMode();

    /** Plays the play list item at this index. */
    void play(int position);

    void playNext();

    void playPrevious();

    void pause();

    /** Resumes or restarts the current item; false when no item is selected. */
    boolean resume();

    void stop();

    boolean isPlaying();

    String getCurrentName();

    /** Playback position in ms. */
    int getCurrentPosition();

    int getCurrentIndex();

    /**
     * MusicPlayerManager.stop passes -1 here after stopping playback.
     */
    void setCurrentIndex(int position);

    int getDuration();

    void seekTo(int progress);

    int getBufferPercent();

    /** Stores the current figures of the playing item. */
    void updateProgress(int position, int progress, int bufferPercent, int duration);

    PlaylistManager getPlaylist();
}
