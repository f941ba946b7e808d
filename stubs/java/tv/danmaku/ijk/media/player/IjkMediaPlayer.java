package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the ijkplayer library's native media player (the vendor build with a stream key):
 * no decoder runs here. A source plays as a {@link #DURATION_MS} video of 1280x720 on the
 * (Robolectric) uptime clock: prepareAsync reports prepared on the main looper, a started source
 * completes at its end, and an empty source reports an error instead of prepared.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final long DURATION_MS = 60000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private String dataSource;
    private short[] key;
    private short[] iv;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION_MS;
            if (completionListener != null) {
                completionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * This has an empty body and ignores the loader; the real call loads ijkplayer's native
     * libraries.
     */
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    /**
     * This does nothing here, unlike the real native call.
     */
    public static void native_profileBegin(String libName) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        dataSource = uri == null ? null : uri.toString();
    }

    public String getDataSource() {
        return dataSource;
    }

    /** The stream's key and IV (this build's own call). */
    public void setKey(short[] key, short[] iv) {
        this.key = key;
        this.iv = iv;
    }

    /**
     * This ignores the holder, so no frames are drawn, unlike the real player, which renders video
     * onto the given surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null || dataSource.isEmpty()) {
                    if (errorListener != null) {
                        errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                    }
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(completion);
        main.postDelayed(completion, DURATION_MS - position);
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            main.removeCallbacks(completion);
        }
    }

    public void stop() {
        pause();
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (wasPlaying) {
            start();
        }
    }

    public void release() {
        playing = false;
        prepared = false;
        main.removeCallbacks(completion);
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVideoWidth() {
        return prepared ? 1280 : 0;
    }

    public int getVideoHeight() {
        return prepared ? 720 : 0;
    }
}
