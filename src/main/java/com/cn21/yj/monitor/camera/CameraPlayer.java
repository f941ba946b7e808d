/*
 * Wraps a MediaFetch camera session for one device. connect() builds the session from decrypted
 * device credentials on a worker pool. The camera's replies arrive as Handler messages, which
 * MonitorHandler turns into connection state and CameraCallback events on the thread that created
 * the player. Playback, talk, sound, PTZ, presets, OSD, recording and snapshots all run on the
 * same pool, gated by boolean state fields set on the caller thread; most of them need playing to
 * be true. Calls must go connect, wait for onConnectResult(true), then startRealPlay, and finally
 * stopPlayback or release.
 */
package com.cn21.yj.monitor.camera;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.app.util.AppStorage;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.cloud.model.LocalVideo;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.monitor.model.LocalVideoComparator;
import com.cn21.yj.monitor.model.RecordStatusRes;
import com.cn21.yj.raycommtech.ipcam.MediaFetch;
import com.cn21.yj.raycommtech.ipcam.MediaFetchFactory;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CameraPlayer {

    /**
     * Events arrive through the handler, on the thread that created the player, except for the
     * rejections in startRealPlay and snapshot, which call back directly on the caller's thread.
     */
    public interface CameraCallback {
        void onPlayStateChanged(boolean prepare, String error);

        void onError(String errorMsg);

        void onInfo(String info);

        void onConnectResult(boolean status, String error);

        void onSnapResult(boolean status, String info);

        void onRecordResult(boolean status, String info);
    }

    /**
     * Used by getRecordStatus. onFailure runs on the caller's thread when no session exists and on
     * the handler thread otherwise.
     */
    public interface RecordStatusCallback {
        void onStatus(RecordStatusRes status);

        void onFailure(String msg);
    }

    /**
     * Receives true only when the MediaFetch call returned 1. A thrown error gives false, and a
     * rejected precondition gives no call at all.
     */
    public interface ResultCallback {
        void onResult(boolean status);
    }

    private static final LocalVideoComparator videoComparator = new LocalVideoComparator();
    private static final String         TAG             = "a";
    /**
     * Current camera session: null until connect() builds one and again after a full close. It is
     * replaced only inside fetchLock, but the command methods read it without that lock.
     */
    private              MediaFetch     mediaFetch;
    private              MonitorHandler handler;
    /**
     * Static, so one pending snapshot blocks snapshots on every CameraPlayer instance until an
     * image result message or a close clears it.
     */
    private static boolean snapping = false;
    private              boolean        vodPlaying               = false;
    private              boolean        soundOn                  = false;
    private              boolean        talking                  = false;
    private              boolean        recording                = false;
    private              boolean        connected                = false;
    /**
     * Set when a real-play request is queued, so repeated calls are refused; cleared by a handler
     * message with what 1 and by closeCamera.
     */
    private              boolean        realPlayPending          = false;
    private              int            directionFlag            = 0;
    private              boolean        ptzMoving                = false;
    private              boolean        playing                  = false;
    private              ExecutorService executor;
    /**
     * Counts handler messages with what 1; every second one reports the play state as ready and
     * resets the count to zero.
     */
    private int reconnectCount = 0;
    /**
     * Serialises connect() attempts so only one worker at a time closes, builds or opens the
     * session.
     */
    private final Object fetchLock = new Object();

    private CameraCallback callback;
    private DeviceInfo     deviceInfo;
    private SurfaceView    surfaceView;
    /**
     * Write-locked by closeCamera and read-locked around each snap, so a close waits for a running
     * snap and a snap cannot start mid-close.
     */
    private ReentrantReadWriteLock stateLock      = new ReentrantReadWriteLock();
    private Lock                   connectLock    = new ReentrantLock();
    /**
     * Signalled whenever setConnected changes connected, for any thread awaiting the connection
     * state.
     */
    private Condition              connectCondition              = connectLock.newCondition();
    private Map<String, List<LocalVideo>> videoCache = new HashMap<>();

    public CameraPlayer(DeviceInfo deviceInfo, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.deviceInfo = deviceInfo;
        initHandler();
        initExecutor();
    }

    private void initHandler() {
        handler = new MonitorHandler(this);
    }

    /**
     * Three core threads, growing to six only when the 64-slot queue is full. Beyond that,
     * DiscardOldestPolicy silently drops the oldest queued command to make room, and after
     * shutdown it discards new ones. All threads share one name because the format has no counter.
     */
    private void initExecutor() {
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
                .setNameFormat("media_fetch_factory")
                .build();
        executor = new ThreadPoolExecutor(3, 6, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(64),
                namedThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Decrypts the connection data of the device into its video info.
     */
    private VideoInfo buildVideoInfo() {
        VideoInfo videoInfo = deviceInfo.getVideoInfo();
        // The same key and IV, assembled from DeviceUtils parts and short decoded suffixes,
        // decrypt all five fields below.
        final String key = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(0) + StringDecoder.decode("T2xKZGxO"));
        final String iv = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(1) + StringDecoder.decode("RkpqbEZh"));
        String ddns = AesDecryptor.decryptAes(videoInfo.getDdnsServer(), key, iv);
        String username = AesDecryptor.decryptAes(videoInfo.getUsername(), key, iv);
        String password = AesDecryptor.decryptAes(videoInfo.getPassword(), key, iv);
        String encryptKey = AesDecryptor.decryptAes(deviceInfo.secretKey, key, iv);
        String encryptIv = AesDecryptor.decryptAes(deviceInfo.vector, key, iv);

        videoInfo.setDdnsServer(DeviceUtils.stripUrlPrefix(ddns));
        videoInfo.setUsername(username);
        videoInfo.setPassword(password);
        // The stream key and IV are set only when both decrypt to non-empty text, and they are
        // converted with the platform default charset.
        if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(encryptIv)) {
            videoInfo.setEncryptKey(encryptKey.getBytes());
            videoInfo.setEncryptIV(encryptIv.getBytes());
        }
        return videoInfo;
    }

    /**
     * Returns at once. The outcome arrives later through onConnectResult: from this worker on a
     * build or open failure, or from MonitorHandler when the session reports back.
     */
    public void connect() {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (fetchLock) {
                try {
                    // Reuses the existing MediaFetch only while connected. Otherwise the old one is
                    // closed, credentials are decrypted again and a new one is made.
                    if (mediaFetch == null || !connected) {
                        if (mediaFetch != null) {
                            mediaFetch.closecamera();
                            mediaFetch = null;
                        }
                        VideoInfo videoInfo = buildVideoInfo();
                        mediaFetch = MediaFetchFactory.makeMeidaFetch(handler, surfaceView, videoInfo);
                    }

                    // A null factory result is reported as a connection failure without throwing.
                    if (mediaFetch == null) {
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onConnectResult(false, "摄像机连接失败");
                                }
                            });
                        }
                        return;
                    }


                    mediaFetch.setEventCallback(new MediaFetch.eventCallback() {
                        @Override
                        public void onVideoEncrypted() {
                            Log.i(TAG, "onVideoEncrypted: video encrypted");
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    });

                    // A reused, already connected session is not reopened, so calling connect()
                    // while connected only re-registers the event callback.
                    if (!connected)
                        mediaFetch.opencamera();

                } catch (Exception e) {
                    // Any exception while building or opening is reported as a failed connection
                    // on the handler thread.
                    e.printStackTrace();
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onConnectResult(false, "摄像机连接失败");
                            }
                        });
                    }
                }
                }
            }
        });
    }

    /**
     * Needs an open, connected session and no request already queued. playing is set before
     * StartRealPlay runs, so other commands are accepted at once; readiness is reported later by
     * MonitorHandler.
     */
    public void startRealPlay(final int channel) {
        if (mediaFetch != null && connected && !realPlayPending) {
            playing = true;
            realPlayPending = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i(TAG, "run: StartRealPlay:" + channel);
                        mediaFetch.StartRealPlay(channel);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // When not connected, this only starts a connection; the caller must call again after
            // onConnectResult(true).
            if (!connected) {
                Log.i(TAG, "startVideoPlay: reconnect camera");
                connect();
            } else {
                // Reached when a request is already pending, or the session is null while
                // connected. The play state is reported as not ready and the session is fully
                // closed.
                callback.onPlayStateChanged(false, "");
                stopPlayback(true);
            }
        }
    }

    /**
     * Queues a preset store. The result reaches callback on the handler thread; nothing is
     * reported if no playing session exists.
     */
    public void preSet(final int presetIndex, final ResultCallback callback) {
        if (mediaFetch != null && playing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int ret = mediaFetch.preSet(presetIndex);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(ret == 1);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                    }
                }
            });
        } else {
            Log.e(TAG, "setPreset: failed");
        }
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the other commands, this needs only a session, not playing.
     */
    public void getRecordStatus(final RecordStatusCallback callback) {
        if (mediaFetch != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only a query result of 1 leads to reading the status; any other value
                        // reports failure.
                        int status = mediaFetch.QueryRecordStatus();
                        String info;
                        if (status == 1) {

                            info = "";
                            int count = 10;
                            // Polls at most 10 times. A null reply sleeps 500 ms and retries, so
                            // ten null replies take about 5 s before failure. Any non-null reply,
                            // even an empty one, ends the loop, and an empty one is then reported
                            // as failure.
                            while (TextUtils.isEmpty(info) && count > 0) {
                                info = mediaFetch.GetRecordStatus();
                                count--;
                                if (info != null)
                                    break;
                                Thread.sleep(500);
                            }

                            if (!TextUtils.isEmpty(info)) {
                                // The reply is parsed as JSON into RecordStatusRes; a parse error
                                // falls into the catch and reports failure.
                                final RecordStatusRes res = new Gson().fromJson(info, RecordStatusRes.class);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onStatus(res);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure("操作失败");
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure("操作失败");
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("操作失败");
                            }
                        });
                    }
                }
            });
        } else {
            // Without a session, the failure is reported synchronously on the caller's thread.
            callback.onFailure("摄像机未连接");
            Log.e(TAG, "getRecordStatus: failed");
        }
    }

    /**
     * Same pattern as preSet: needs playing, and the result is true only when setCameraOSD returns
     * 1.
     */
    public void setOsd(final String osd, final ResultCallback callback) {
        if (mediaFetch != null && playing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int status = mediaFetch.setCameraOSD(osd);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(status == 1);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                    }
                }
            });
        } else {
            Log.e(TAG, "setOSD: failed");
        }
    }

    /**
     * true maps to 1 and false to 0. The flag is stored even when the command is refused because
     * nothing is playing.
     */
    public void setDirection(boolean direction) {
        directionFlag = direction ? 1 : 0;
        applyCameraDirection(directionFlag);
    }

    /**
     * talking is set on the caller thread before the worker runs, so a second call is refused even
     * if startTalk later throws.
     */
    public void startTalk() {
        if (mediaFetch != null && playing && !talking) {
            talking = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaFetch.startTalk();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "startTalk: failed");
        }
    }

    /**
     * ptzMoving stays true until the stopPtz worker clears it, so further moves are refused until
     * then.
     */
    public void movePtz(final int direction) {
        if (mediaFetch != null && playing && !ptzMoving) {
            ptzMoving = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the field once, so a close that nulls mediaFetch between the check and
                    // the call cannot cause a null dereference here.
                    MediaFetch fetch = mediaFetch;
                    if (fetch != null)
                        fetch.ptzGo(direction);
                }
            });
        } else {
            Log.e(TAG, "moveCameraDirection: failed");
        }
    }

    /**
     * Same pattern as preSet, calling preGo instead.
     */
    public void goPreset(final int presetIndex, final ResultCallback callback) {
        if (mediaFetch != null && playing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int ret = mediaFetch.preGo(presetIndex);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(ret == 1);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                    }
                }
            });
        } else {
            Log.e(TAG, "goPreset: failed");
        }
    }


    /**
     * closeDevice false only stops VOD and real play and keeps the session open for reuse; true
     * also closes the camera and clears the state flags.
     */
    public void stopPlayback(boolean closeDevice) {
        closeCamera(closeDevice);
    }

    private void closeCamera(boolean closeDevice) {
        // Held for the whole close, so snaps in progress finish first. An exception from
        // MediaFetch is logged and the lock is still released.
        stateLock.writeLock().lock();
        try {
            if (mediaFetch != null) {
                if (vodPlaying) {
                    vodPlaying = false;
                    mediaFetch.VODStopPlayRecord();
                }

                if (playing) {
                    playing = false;
                    realPlayPending = false;
                    mediaFetch.StopRealPlay();
                } else {
                    // When nothing was playing, the session is also marked disconnected, so the
                    // next startRealPlay goes through connect() again.
                    playing = false;
                    realPlayPending = false;
                    connected = false;
                }

                // A partial stop keeps mediaFetch. Returning here skips the final realPlayPending
                // reset, which both branches above have already done.
                if (!closeDevice)
                    return;

                mediaFetch.closecamera();
                mediaFetch = null;
                playing = false;
                ptzMoving = false;
                connected = false;
                vodPlaying = false;
                soundOn = false;
                recording = false;
                snapping = false;
            } else {
                playing = false;
                ptzMoving = false;
                connected = false;
                vodPlaying = false;
                soundOn = false;
                recording = false;
                snapping = false;
            }
            realPlayPending = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stateLock.writeLock().unlock();
        }
    }


    /**
     * Mirrors startTalk: accepted only while talking, and the flag is cleared before the worker
     * runs.
     */
    public void endTalk() {
        if (mediaFetch != null && playing && talking) {
            talking = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaFetch.endTalk();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "endTalk: failed");
        }
    }

    /**
     * soundOn is set before the worker runs. The field is read once, so a concurrent close cannot
     * null it mid-call.
     */
    public void startSound() {
        if (mediaFetch != null && playing && !soundOn) {
            soundOn = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    MediaFetch fetch = mediaFetch;
                    if (fetch != null)
                        fetch.startAudio();
                }
            });
        } else {
            Log.e(TAG, "startSound: failed");
        }
    }

    public void endSound() {
        if (mediaFetch != null && playing && soundOn) {
            soundOn = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaFetch.endAudio();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "endSound: failed");
        }
    }

    /**
     * Does nothing unless a move is in progress. ptzGo is sent with 6, and ptzMoving is cleared on
     * the worker after the call returns.
     */
    public void stopPtz() {
        if (mediaFetch != null && playing && ptzMoving) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mediaFetch != null) {
                        mediaFetch.ptzGo(6);
                        ptzMoving = false;
                    }
                }
            });
        }
    }

    /**
     * The outcome arrives as a handler message with what 3 and is routed to onRecordResult by its
     * text.
     */
    public void startRecord() {
        if (mediaFetch != null && playing && !recording) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // recording is set on the worker thread, not the caller's, before
                        // startRecord is called.
                        recording = true;
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        // The path is the record directory, the device code, an underscore and a
                        // 14-digit local timestamp, with .mp4 added in the call.
                        String path = AppStorage.recordDir + "/" + deviceInfo.deviceCode + "_" + sdf.format(date);
                        mediaFetch.startRecord(path + ".mp4");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "startRecord: failed");
        }
    }

    public void stopRecord() {
        if (mediaFetch != null && playing && recording) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recording = false;
                        mediaFetch.stopRecord();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {

            Log.e(TAG, "stopRecord: failed");

        }
    }

    public void snapshot() {
        if (mediaFetch != null && playing && !snapping) {
            // Fails at once when getSumSize() is zero or negative. Otherwise snapping stays set
            // until a what 3 message carries the snapshot-failed or image-saved text, or a close
            // resets it.
            int sumSize = mediaFetch.getSumSize();
            if (sumSize <= 0) {
                callback.onSnapResult(false, "截图失败");
                return;
            }
            snapping = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    String path = AppStorage.snapshotDir + "/" + deviceInfo.deviceCode + "_" + sdf.format(date) + ".jpg";
                    // The read lock keeps closeCamera from closing the session while snap runs.
                    stateLock.readLock().lock();
                    try {
                        mediaFetch.snap(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        stateLock.readLock().unlock();
                    }

                }
            });
        } else if (snapping) {
            Log.e(TAG, "snapVideo: isSnaping, please wait...");
            callback.onSnapResult(false, "截图失败");
        } else {
            snapping = false;
            callback.onSnapResult(false, "状态异常");
        }
    }

    /**
     * Like snapshot, but writes to the capture directory, skips the getSumSize check and reports
     * nothing when refused.
     */
    public void snapToFile() {
        if (mediaFetch != null && playing && !snapping) {
            snapping = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    String path = AppStorage.captureDir + "/" + deviceInfo.deviceCode + "_" + sdf.format(date) + ".jpg";
                    stateLock.readLock().lock();
                    try {
                        mediaFetch.snap(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        stateLock.readLock().unlock();
                    }
                }
            });
        }
    }

    /**
     * Fully closes the session, then shuts the pool down. Queued commands still run, but later
     * ones are discarded by DiscardOldestPolicy, so the player cannot be reused.
     */
    public void release() {
        stopPlayback(true);
        executor.shutdown();
    }

    /**
     * Only the handler calls this. Updating under connectLock lets awaiting threads see the new
     * value when woken.
     */
    private void setConnected(boolean connected) {
        connectLock.lock();
        try {
            this.connected = connected;
            connectCondition.signalAll();
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * Applied only while playing; otherwise the request is dropped with a log.
     */
    private void applyCameraDirection(final int direction) {
        if (mediaFetch != null && playing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaFetch.setCameraDirection(direction);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e(TAG, "setCameraDirection: failed");
        }
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing;
    }


    /**
     * Static, with a weak reference, so queued messages do not keep the player alive; messages
     * that arrive after it is collected are ignored.
     */
    private static class MonitorHandler extends Handler {

        WeakReference<CameraPlayer> ownerRef;

        public MonitorHandler(CameraPlayer owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraPlayer owner = ownerRef.get();
            if (owner == null)
                return;

            System.out.println("msg.what==>" + msg.what);
            String info;
            switch (msg.what) {
                // Both codes mark the session disconnected and report failure, so connect() will
                // rebuild the session instead of reusing it.
                case 63:
                case 21: {
                    Log.e(TAG, "摄像机连接失败");
                    owner.setConnected(false);

                    if (owner.callback != null) {
                        owner.callback.onConnectResult(false, "摄像机连接失败");
                    }
                    break;
                }
                // The only place connected becomes true, which startRealPlay requires.
                case 20: {

                    Log.i(TAG, "摄像机连接成功");
                    owner.setConnected(true);
                    if (owner.callback != null) {
                        owner.callback.onConnectResult(true, "摄像机连接成功");
                    }
                    break;
                }
                // Closes the session fully before reporting the error text, so the caller must
                // connect again.
                case 4:
                    info = "";
                    if (msg.obj != null) {
                        info = msg.obj.toString();
                    }
                    owner.stopPlayback(true);
                    Log.e(TAG, "handleMessage: MSG_ERROR-" + info);
                    if (owner.callback != null) {
                        owner.callback.onError(info);
                    }
                    break;
                // Each message clears realPlayPending, and the ready report fires on every second
                // one. Example: the first message makes the count 1 with no report; the second
                // makes it 2, reports onPlayStateChanged(true, null) and resets it to 0.
                case 1:

                    owner.reconnectCount++;

                                owner.realPlayPending = false;

                                if (owner.callback != null && owner.reconnectCount >= 2) {
                                    owner.reconnectCount = 0;
                                    owner.callback.onPlayStateChanged(true, null);
                                }
                    break;
                // Routes the info text by substring, checked in this order. Only the two snapshot
                // texts clear snapping, and unmatched text goes to onInfo.
                case 3:
                    info = "";
                    if (msg.obj != null) {
                        info = msg.obj.toString();
                    }
                    Log.i(TAG, "handleMessage: MSG_INFO-" + info);
                    if (owner.callback == null || info == null || info.isEmpty())
                        break;
                    if (info.contains("截图失败")) {
                        snapping = false;
                        owner.callback.onSnapResult(false, info);
                    } else if (info.contains("图片已保存到")) {
                        snapping = false;
                        owner.callback.onSnapResult(true, info);
                    } else if (info.contains("录像失败")) {
                        owner.callback.onRecordResult(false, info);
                    } else if (info.contains("录像已保存到")) {
                        owner.callback.onRecordResult(true, info);
                    } else {
                        owner.callback.onInfo(info);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
