/*
 * Wraps a native player that renders through SDLView into an Android SurfaceHolder, shared as a
 * reference-counted singleton. Callers get the instance with getInstance, attach a display with
 * setDisplay, set video filters and then call play. play queues a stop and a restart on a task
 * HandlerThread, and the restart posts runPlayer to a separate play HandlerThread, where a command
 * line starting with ffplay is built and handed to native_start. The nested Filter collects crop,
 * overlay, scale and preset fragments and pushes one assembled graph to native code each time it
 * is rebuilt. Surface callbacks keep SDLView's surface, size and format in step, and native
 * messages come back through onMessage as Event values.
 */
package com.renravia;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.libsdl.SDLView;

@SuppressWarnings({"W", "unused", "SameParameterValue"})

public class VideoPlayer implements SurfaceHolder.Callback, SDLView.OnMessageHandler {
    // Guards instance and refCount; getInstance and destroy both lock it, so creation and teardown
    // cannot interleave.
    static Object instanceLock = new Object();
    static VideoPlayer instance = null;
    // Counts getInstance calls not yet matched by destroy; when it drops to zero the native player
    // is torn down.
    static int refCount = 0;

    // Stores the level that log checks (0 drops messages, 2 logs every message at ERROR) and
    // passes the same value to the native side and SDLView.
    public static void enableLog(int enable) {
        enableReport = enable;
        native_enableReport(enable);
        SDLView.enableLog(enable);
        switch (enable) {
            case 1:
                break;
            default:
                break;
        }
    }

    public static class FilterType {

    }

    class Filter {
        String filterGraph = null;
        Map<String, String> overlayFilters = new HashMap<String, String>();
        Map<String, String> scaleFilters = new HashMap<String, String>();
        String cropFilter = null;
        String presetFilter = null;

        /**
         * Rebuilds filterGraph from scratch by chaining the crop, each overlay, each scale and
         * then the preset, and sends the result to native_setFilter. Each later stage is joined by
         * a label named after its position: with a crop and one overlay, "[in1];" follows the crop
         * and the overlay's "[in]" becomes "[in1]", so the crop output feeds the overlay. An empty
         * graph becomes null, which native_setFilter also receives.
         */
        public String buildFilter() {
            filterGraph = "";
            int inCount = 0;
            if (cropFilter != null) {
                filterGraph = cropFilter;
                inCount++;
            }
            // HashMap iteration order is unspecified, so with several overlays or scales the
            // chaining order need not match insertion order.
            for (String fileName : overlayFilters.keySet()) {
                // The first stage keeps plain "[in]" and later ones get "[in1]", "[in2]" and so
                // on; "{i}" in a fragment is replaced with the same index.
                String inLabel = "[in" + (inCount == 0 ? "" : inCount) + "]";
                if (filterGraph.length() > 0) {
                    filterGraph += inLabel + ";";
                }
                filterGraph += overlayFilters.get(fileName).replace("[in]", inLabel).replace("{i}", inCount + "");
                inCount++;
            }
            for (String fileName : scaleFilters.keySet()) {
                String inLabel = "[in" + (inCount == 0 ? "" : inCount) + "]";
                if (filterGraph.length() > 0) {
                    filterGraph += inLabel + ";";
                }
                filterGraph += scaleFilters.get(fileName).replace("[in]", inLabel).replace("{i}", inCount + "");
                inCount++;
            }
            if (presetFilter != null) {
                String inLabel = "[in" + (inCount == 0 ? "" : inCount) + "]";
                if (filterGraph.length() > 0) {
                    filterGraph += inLabel + ";";
                }
                // A preset is bare filter text, so its input label is prefixed here and "[out]"
                // ends the graph; a preset alone gives "[in]fade=in:0:30[out]".
                filterGraph += inLabel + presetFilter + "[out]";
            } else if (filterGraph.length() != 0) {
                // Without a preset, the last stage's output is labelled "[out]" directly.
                filterGraph += "[out]";
            }
            if (filterGraph.length() == 0) {
                filterGraph = null;
            }
            Log.d("VideoPlayer", "SET FILTER:" + filterGraph);
            native_setFilter(filterGraph);
            return filterGraph;
        }
    }

    // Shared filter state; the public mutators are synchronized on this player, and runPlayer
    // builds the graph under the same lock.
    Filter filter = new Filter();
    // Selected by setFilter, where index 1 maps to the first entry and index 0 clears the preset.
    String[] filterPresets = {
            "crop=2/3*in_w:2/3*in_h",
            "fade=in:0:30",
            "framestep=8",
            "hqdn3d=20",
            "lutyuv='u=128:v=128'",
            "pad='3/2*iw:3/2*ih:(ow-iw)/2:(oh-ih)/2'"
    };
    public enum Rotation {
        R_0,
        R_90,
        R_180,
        R_270
    }

    // Per-run settings: play writes fileName and loopMode, runPlayer reads them to build the
    // command, and stopRequested, set only in destroy, ends runPlayer's surface wait.
    class PlayConfig {
        private final int modeNone = 0;
        private final int modeFirst = 1;
        private final int modeSecond = 2;
        private final int stateNone = 0;
        private final int stateFirst = 1;
        private final int stateSecond = 2;
        private int flagA = 0;
        private int flagB = 0;
        private int levelA = 1;
        private int levelB = 1;
        private int readBufferMin = 50 * 1024;
        private int readBufferMid = 3000 * 1024;
        private int readBufferMax = 25000 * 1024;
        private int readChunk = 0x80000;
        private int writeBufferMin = 50 * 1024;
        private int writeBufferMid = 3000 * 1024;
        private int writeBufferMax = 25000 * 1024;
        private int writeChunk = 0x80000;
        public int trackCount = 1;
        public int trackIndex = 0;
        public int offsetA = 0;
        public int channelCount = 2;
        public int offsetB = 0;
        public int sampleMode = 2;
        /**
         * Volatile because destroy writes it on the caller's thread while runPlayer polls it on
         * the play thread.
         */
        protected volatile Boolean stopRequested = false;

        String fileName = "";
        protected int loopMode = 0;
    }

    private static int enableReport = 1;
    static String version;
    static String channel;
    static String app;
    static Thread playerThread;

    public enum Event {
        play,
        stop,
        pause,
        resume
    }

    public interface EventListener {
        public void onEvent(Event event);
    }

    // Guarded by synchronizing on the list itself, so iteration in onMessage and add or remove
    // calls from other threads do not race.
    List<EventListener> eventListeners = new ArrayList<EventListener>();
    SurfaceHolder display = null;
    private int surfaceWidth = 0, surfaceHeight = 0;
    private boolean scaleEnabled = true;
    // Created lazily by play and then reused; stop requests run on the task thread while runPlayer
    // runs on the play thread, so a queued stop can run during a playback run.
    HandlerThread taskThread = null;
    Handler taskHandler = null;
    HandlerThread playThread = null;
    Handler playHandler = null;
    private static native int native_enableReport(int enable);

    private native int native_init();

    private native int native_uninit();

    private native int native_setFilter(String filter);

    private native int native_pause();

    private native double native_getTotalDuration();

    private native int native_start(String event);

    private native int native_isPlaying();

    private native int native_stop();

    Runnable playerRunnable = new Runnable() {
        @Override
        public void run() {
            runPlayer();
        }
    };
    // Removing a not-yet-started runPlayer before posting a new one keeps repeated play calls from
    // piling up runs.
    Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            playHandler.removeCallbacks(playerRunnable);
            playHandler.post(playerRunnable);
        }
    };
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    PlayConfig playConfig = new PlayConfig();

    static {
        // Loads the native library in the static initializer, before any native method of this
        // class can be called.
        System.loadLibrary("SDL2");
        version = "";
        channel = "";
        app = "";
        playerThread = null;
    }

    // Only getInstance constructs this; SDLView is initialised and unmuted before native_init, and
    // the player then registers itself for native messages.
    private VideoPlayer() {
        SDLView.init();
        SDLView.mute(false);
        native_init();
        SDLView.setOnMessageHandler(this);
    }

    // Creates the player on first use, or again after destroy released it, and counts the caller;
    // each call needs one matching destroy.
    public static VideoPlayer getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new VideoPlayer();
                refCount = 0;
            }
            refCount++;
        }
        return instance;
    }

    // On the last release, stopRequested is set first so a runPlayer still waiting for a surface
    // gives up, then playback is stopped and the native side released; a later getInstance builds
    // a new object with fresh state.
    public void destroy() {
        synchronized (instanceLock) {
            refCount--;
            if (refCount == 0) {
                instance = null;
                playConfig.stopRequested = true;
                stop();
                native_uninit();
            }
        }
    }

    // Returns at once when enableReport is 0, forces ERROR when it is 2, and logs any level
    // outside the Log constants at DEBUG.
    static void log(int level, String format) {
        if (enableReport == 0) {
            return;
        }
        if (enableReport == 2) {
            level = android.util.Log.ERROR;
        }
        switch (level) {
            case android.util.Log.VERBOSE:
                android.util.Log.v("VideoPlayer", format);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d("VideoPlayer", format);
                break;
            case android.util.Log.INFO:
                android.util.Log.i("VideoPlayer", format);
                break;
            case android.util.Log.WARN:
                android.util.Log.w("VideoPlayer", format);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e("VideoPlayer", format);
                break;
            case android.util.Log.ASSERT:
                android.util.Log.wtf("VideoPlayer", format);
                break;
            default:
                android.util.Log.d("VideoPlayer", format);
                break;
        }
    }

    // Moves the callback registration from the old holder to newDisplay, which must be non-null.
    // If the new surface is already valid, SDL's surface is torn down and re-attached here with
    // the frame size and RGB565, matching the format just set on the holder.
    public void setDisplay(SurfaceHolder newDisplay) {
        if (display == newDisplay) {
            return;
        }
        if (display != null) {
            display.removeCallback(this);
        }
        display = newDisplay;

        display.addCallback(this);
        display.setFormat(PixelFormat.RGB_565);
        Surface surface = display.getSurface();
        if (surface != null && surface.isValid()) {
            // The old surface is cleared and SDL paused before the new one is installed, the same
            // order surfaceDestroyed uses.
            SDLView.theSurface = null;
            SDLView.nativePause();
            SDLView.onNativeSurfaceDestroyed();

            SDLView.theSurface = surface;
            SDLView.onNativeSurfaceChanged();
            Rect rt = display.getSurfaceFrame();
            // Same format code that surfaceChanged uses as its RGB565 default.
            SDLView.onNativeResize(rt.width(), rt.height(), 0x15151002);
            SDLView.onNativeSurfaceChanged();
            SDLView.nativeResume();
        }
    }

    @Override
    public void onMessage(String message) {
        log(android.util.Log.DEBUG, "onNativeMessage:" + message);
        // valueOf throws IllegalArgumentException for any message that is not exactly an Event
        // name. Listeners are called on the delivering thread while the list is locked, and null
        // entries are skipped.
        Event event = Event.valueOf(message);
        switch (event) {
            default:
                synchronized (eventListeners) {
                    for (EventListener listener : eventListeners) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                    }
                }
                break;
        }
    }

    public void addEventListener(EventListener listener) {
        synchronized (eventListeners) {
            eventListeners.add(listener);
        }
    }

    public  void removeEventListener(EventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }
    // Replaces the single "scale" entry without rebuilding, so the new size applies at the next
    // buildFilter; force_original_aspect_ratio=decrease fits the frame inside width by height
    // while keeping its aspect.
    synchronized void setScale(int width, int height) {
        filter.scaleFilters.put("scale",
                ("[in]scale=w=" + width + ":h=" + height + ":force_original_aspect_ratio=decrease"));
    }
    // The change applies at once through buildFilter; re-enabling uses the last size from
    // surfaceChanged, which is 0 by 0 before the first call.
    public synchronized void setScaleEnabled(boolean enable) {
        if (enable != scaleEnabled) {
            if (!enable) {
                filter.scaleFilters.remove("scale");
            } else {
                setScale(surfaceWidth, surfaceHeight);
            }
            filter.buildFilter();
        }
        scaleEnabled = enable;
    }

    // Clears crop, preset and overlays but leaves the scale entry, which setScaleEnabled and
    // surfaceChanged manage.
    public synchronized void clearFilters() {
        filter.filterGraph = filter.cropFilter = filter.presetFilter = null;
        filter.overlayFilters.clear();
        filter.buildFilter();
    }

    // Replaces any earlier crop, using rate for both width and height and the other two values as
    // x and y; always returns 0.
    public synchronized int crop(int rate, int xRatio, int yRatio) {
        String cropRatio = String.format(
                "[in]crop=w=%d:h=%d:x=%d:y=%d:auto_modify=1",
                rate, rate, xRatio, yRatio);
        filter.cropFilter = cropRatio;
        filter.buildFilter();

        return 0;
    }

    // Builds an overlay fragment that loads fileName as a movie source, applies optional scale,
    // crop and rotation, then overlays it onto "[in]" at xy, or 0:0, optionally gated by enable.
    // addMovie("a.png", null, null, 90, null, null) gives
    // "movie=a.png,rotate='PI*90/180':ow='hypot(iw,ih)':oh=ow,[in]overlay=0:0". Entries are keyed
    // by path, so adding the same file again replaces its overlay.
    public synchronized int addMovie(String fileName, String scale, String crop, int rotate, String xy, String enable) {
        String path = new File(fileName).getPath();
        // This local shadows the filter field, which is why the field is reached through
        // this.filter below.
        String filter = "movie=" + fileName;
        if (scale != null) {
            filter += ",scale=" + scale;
        }
        if (crop != null) {
            filter += ",crop=" + crop;
        }
        if (rotate != 0) {
            // The output canvas is a square with the source diagonal as its side, so a rotated
            // image is not clipped.
            filter += ",rotate='PI*" + rotate + "/180':ow='hypot(iw,ih)':oh=ow";
        }
        filter += ",[in]overlay=";
        if (xy != null) {
            filter += xy;
        } else {
            filter += "0:0";
        }
        if (enable != null) {
            filter += ":enable=" + enable;
        }

        this.filter.overlayFilters.put(path, filter);
        this.filter.buildFilter();
        return 0;
    }

    // Returns 1 for an index outside 0 to 6 and 0 otherwise; for example index 3 selects
    // "framestep=8".
    public synchronized int setFilter(int index) {
        int total = 6;
        if (index < 0 || index > total) {
            return 1;
        }
        if (index == 0) {
            filter.presetFilter = null;
        } else {
            filter.presetFilter = filterPresets[index - 1];
        }
        filter.buildFilter();
        return 0;
    }

    // Stores the request, starts both handler threads on first use, then queues on the task thread
    // a stop, a task that sets loopMode again because stop clears it, and the restart that posts
    // runPlayer. The removeCallbacks calls drop queued stop and restart requests from earlier
    // calls.
    public synchronized void play(String fileName, final boolean loop) {
        playConfig.loopMode = loop ? 1 : 0;
        playConfig.fileName = fileName;
        if (taskThread == null) {
            taskThread = new HandlerThread("taskThread");
            taskThread.start();
            taskHandler = new Handler(taskThread.getLooper());
        }
        if (playThread == null) {
            playThread = new HandlerThread("playThread");
            playThread.start();
            playHandler = new Handler(playThread.getLooper());
        }
        taskHandler.removeCallbacks(stopRunnable);
        taskHandler.post(stopRunnable);
        taskHandler.post(new Runnable() {
            @Override
            public void run() {
                playConfig.loopMode = loop ? 1 : 0;
            }
        });
        taskHandler.removeCallbacks(restartRunnable);
        taskHandler.post(restartRunnable);
    }

    // Blocks the calling thread, repeating native_stop every 50 ms until native_isPlaying returns
    // 0; loopMode is cleared first and after each retry, and an interrupt is printed while the
    // wait goes on.
    public void stop() {
        playConfig.loopMode = 0;
        log(android.util.Log.DEBUG, "nativePlayerStop()");
        native_stop();
        while (isPlaying()) {
            log(android.util.Log.DEBUG, "wait for stop!!!");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            native_stop();
            playConfig.loopMode = 0;
        }
        log(android.util.Log.DEBUG, "wait for stop!!! end");
    }

    public void pause() {
        native_pause();
    }
    public double getTotalDuration() {
        return native_getTotalDuration();
    }

    public boolean isPlaying() {
        return native_isPlaying() != 0;
    }
    // Runs on the play thread. Takes the filter graph under the player lock, waits in 50 ms steps
    // until SDLView has a native surface or destroy requests a stop, then starts the native run.
    // For "/a.mp4" with looping and no filters the command is ffplay -autoexit  -fast -loop
    // "/a.mp4". Returns false only when stopped during the wait.
    protected boolean runPlayer() {
        log(android.util.Log.INFO, "Player Filename:" + playConfig.fileName);
        log(android.util.Log.DEBUG, "nativePlayerMain(" +
                "NewPlayer.fileName:" + playConfig.fileName + ", " +
                "loopselected:" + playConfig.loopMode + ", " +
                "audioFileType: 0" +
                ");");
        String vf;
        synchronized (this) {
            vf = filter.buildFilter();
        }

        // The trailing space keeps the graph apart from the quoted file name that follows.
        vf = vf != null ? "-vf " + vf + " " : "";
        while(!playConfig.stopRequested && SDLView.getNativeSurface() == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (playConfig.stopRequested) {
            return false;
        }

        int ret = native_start(
                "ffplay -autoexit  -fast "
                        + (playConfig.loopMode != 0 ? "-loop " : "")
                        + vf + "\"" + playConfig.fileName + "\"");
        // A return of -1 gets an extra log line before the general one.
        if (ret == -1) {
            log(android.util.Log.DEBUG,"VideoPlayer Stop: " + "\u6388\u6743\u5931\u8d25");
        }
        log(android.util.Log.DEBUG,"VideoPlayer Stop:" + Integer.toString(ret));

        return true;
    }

    // Maps the Android format to the SDL code named in the comments, keeping RGB565 for formats
    // with no mapping, then records the size and resizes and resumes SDL. The scale entry is
    // replaced but not rebuilt, so it applies at the next buildFilter, such as the next runPlayer.
    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height)
    {
        log(android.util.Log.DEBUG, "surfaceChanged()");

        int sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565 by default
        switch (format) {
            case PixelFormat.A_8:
                log(android.util.Log.DEBUG, "pixel format A_8");
                break;
            case PixelFormat.LA_88:
                log(android.util.Log.DEBUG, "pixel format LA_88");
                break;
            case PixelFormat.L_8:
                log(android.util.Log.DEBUG, "pixel format L_8");
                break;
            case PixelFormat.RGBA_4444:
                log(android.util.Log.DEBUG, "pixel format RGBA_4444");
                sdlFormat = 0x15421002; // SDL_PIXELFORMAT_RGBA4444
                break;
            case PixelFormat.RGBA_5551:
                log(android.util.Log.DEBUG, "pixel format RGBA_5551");
                sdlFormat = 0x15441002; // SDL_PIXELFORMAT_RGBA5551
                break;
            case PixelFormat.RGBA_8888:
                log(android.util.Log.DEBUG, "pixel format RGBA_8888");
                sdlFormat = 0x16462004; // SDL_PIXELFORMAT_RGBA8888
                break;
            case PixelFormat.RGBX_8888:
                log(android.util.Log.DEBUG, "pixel format RGBX_8888");
                sdlFormat = 0x16261804; // SDL_PIXELFORMAT_RGBX8888
                break;
            case PixelFormat.RGB_332:
                log(android.util.Log.DEBUG, "pixel format RGB_332");
                sdlFormat = 0x14110801; // SDL_PIXELFORMAT_RGB332
                break;
            case PixelFormat.RGB_565:
                log(android.util.Log.DEBUG, "pixel format RGB_565");
                sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565
                break;
            case PixelFormat.RGB_888:
                log(android.util.Log.DEBUG, "pixel format RGB_888");
                sdlFormat = 0x16161804; // SDL_PIXELFORMAT_RGB888
                break;
            default:
                log(android.util.Log.DEBUG, "pixel format unknown " + format);
                break;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        if (scaleEnabled) {
            setScale(surfaceWidth, surfaceHeight);
        }
        SDLView.onNativeResize(width, height, sdlFormat);
        log(android.util.Log.DEBUG, "Window size:" + width + "x"+height);

        SDLView.onNativeSurfaceChanged();
        SDLView.nativeResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log(android.util.Log.DEBUG, "surfaceCreated()");
        // Only stores the surface; SDL is resized and resumed later in surfaceChanged.
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        SDLView.theSurface = holder.getSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the surface and pauses SDL before reporting destruction; native_stop runs here
        // only when destroy has already set stopRequested.
        SDLView.theSurface = null;
        SDLView.nativePause();
        log(android.util.Log.DEBUG, "surfaceDestroyed()");
        SDLView.onNativeSurfaceDestroyed();

        if (playConfig.stopRequested) {
            native_stop();
        }
    }
}
