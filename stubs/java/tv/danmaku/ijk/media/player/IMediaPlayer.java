/*
 * Declares only three listener interfaces and none of the player methods that ijkplayer's
 * IMediaPlayer declares.
 */
package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library's player interface (its listeners), as the app's player
 * wrappers use it.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
