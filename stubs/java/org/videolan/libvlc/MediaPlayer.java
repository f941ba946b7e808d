// Stand-in for the VLC media library (org.videolan.libvlc), written from the app's calls: a media player engine that
// decodes nothing. play() reports the events a real playback would (opening, a video output of 640x360, seekable,
// pausable, playing) and then runs a clock over a fixed length (DEFAULT_LENGTH), reporting the end when it is
// reached; pause, seek and stop act on that clock.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

public class MediaPlayer {
    /** The length every medium has here, in milliseconds. */
    public static final long DEFAULT_LENGTH = 60000L;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x104;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x105;
        public static final int Paused = 0x106;
        public static final int Stopped = 0x107;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10e;
        public static final int PausableChanged = 0x10f;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;

        public final int type;
        private final long longValue;
        private final float floatValue;

        Event(int type) {
            this(type, 0, 0);
        }

        Event(int type, long longValue, float floatValue) {
            this.type = type;
            this.longValue = longValue;
            this.floatValue = floatValue;
        }

        public long getTimeChanged() {
            return longValue;
        }

        public float getPositionChanged() {
            return floatValue;
        }

        public int getVoutCount() {
            return (int) longValue;
        }

        public int getEsChangedType() {
            return (int) longValue;
        }

        public float getBuffering() {
            return floatValue;
        }

        public boolean getSeekable() {
            return longValue != 0;
        }

        public boolean getPausable() {
            return longValue != 0;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private boolean released;
    private boolean playing;
    private boolean opened;
    private long position;
    private long startedAt;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (playing && getTime() >= DEFAULT_LENGTH) {
                playing = false;
                position = DEFAULT_LENGTH;
                send(new Event(Event.EndReached));
            } else if (playing) {
                // The end fires early only if uptime lagged the delay, and then it waits again for
                // the rest, at least 1 ms.
                handler.postDelayed(this, Math.max(1, DEFAULT_LENGTH - getTime()));
            }
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        opened = false;
        playing = false;
        position = 0;
        send(new Event(Event.MediaChanged));
    }

    public Media getMedia() {
        return media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void play() {
        if (released || media == null || playing) {
            return;
        }
        // Every event goes to the listener synchronously, inside this call and in this order,
        // while libVLC delivers its events later on the main looper.
        if (!opened) {
            opened = true;
            send(new Event(Event.Opening));
            send(new Event(Event.Buffering, 0, 100f));
            send(new Event(Event.ESAdded));
            send(new Event(Event.Vout, 1, 0));
            send(new Event(Event.SeekableChanged, 1, 0));
            send(new Event(Event.PausableChanged, 1, 0));
            vout.layout();
        }
        if (position >= DEFAULT_LENGTH) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        send(new Event(Event.Playing));
        handler.removeCallbacks(end);
        // The end is armed for the time left on the fixed clock: from position 15000 it fires
        // after 45000 ms of uptime, and a replay after the end starts over from 0.
        handler.postDelayed(end, DEFAULT_LENGTH - position);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getTime();
        playing = false;
        handler.removeCallbacks(end);
        send(new Event(Event.Paused));
    }

    public void stop() {
        if (!opened) {
            return;
        }
        playing = false;
        opened = false;
        position = 0;
        handler.removeCallbacks(end);
        send(new Event(Event.Stopped));
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!opened) {
            return -1;
        }
        long t = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return Math.min(t, DEFAULT_LENGTH);
    }

    public void setTime(long time) {
        // The time is clamped to 0..60000 and TimeChanged is sent at once: setTime(90000) stores
        // 60000, and while playing the end then fires without delay.
        position = Math.max(0, Math.min(time, DEFAULT_LENGTH));
        startedAt = SystemClock.uptimeMillis();
        send(new Event(Event.TimeChanged, position, 0));
        if (playing) {
            handler.removeCallbacks(end);
            handler.postDelayed(end, DEFAULT_LENGTH - position);
        }
    }

    public long getLength() {
        return opened ? DEFAULT_LENGTH : -1;
    }

    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacks(end);
    }

    public boolean isReleased() {
        return released;
    }

    private void send(Event e) {
        if (listener != null && !released) {
            listener.onEvent(e);
        }
    }

    private final class Vout implements IVLCVout {
        private SurfaceView view;
        private OnNewVideoLayoutListener layoutListener;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView view) {
            this.view = view;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener listener) {
            this.layoutListener = listener;
            attached = true;
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
            layoutListener = null;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        void layout() {
            if (layoutListener != null) {
                layoutListener.onNewVideoLayout(this, VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
            }
        }
    }
}
