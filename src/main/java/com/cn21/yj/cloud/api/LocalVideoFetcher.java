/*
 * Searches a camera's own recordings for one day and hands the sorted list to a Callback.
 * connectCamera runs ConnectCameraTask, which opens a MediaFetch bound to the handler. Outcomes
 * arrive as Messages in MessageHandler, which either fails the callback or starts QueryVideosTask.
 * That task pages through VODSearch under the read lock and caches the result per day. closeCamera
 * takes the write lock, so it cannot tear down mediaFetch in the middle of a search.
 */
package com.cn21.yj.cloud.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.cloud.model.LocalVideo;
import com.cn21.yj.cloud.ui.activity.LocalHistoryVideoListActivity;
import com.cn21.yj.monitor.model.SearchLocalVideoList;
import com.cn21.yj.raycommtech.ipcam.MediaFetch;
import com.cn21.yj.raycommtech.ipcam.MediaFetchFactory;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Desc: 查询本地摄像机历史录像
 */

public class LocalVideoFetcher {
    public static final String TAG = "e";

    private Callback<List<LocalVideo>> callback;
    private MediaFetch mediaFetch;
    private VideoInfo videoInfo;
    /**
     * Holds finished searches keyed by day string. A later query for the same day is answered from
     * here without contacting the camera.
     */
    private Map<String, List<LocalVideo>> cache = new HashMap<>();
    /**
     * The read lock is held by QueryVideosTask during a search; the write lock by closeCamera.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Guards connected together with condition.
     */
    private Lock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    private boolean connected;


    /**
     * Created during field initialisation, so the Handler binds to the Looper of the thread that
     * constructs this fetcher, and messages are handled on that thread.
     */
    private MessageHandler handler = new MessageHandler(this);

    private ConnectCameraTask connectTask;
    private String deviceCode;

    public LocalVideoFetcher(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    private static class StartTimeComparator implements Comparator<LocalVideo> {

        @Override
        public int compare(LocalVideo lhs, LocalVideo rhs) {
            return compareStartTime(lhs, rhs);
        }

        private int compareStartTime(LocalVideo lhs, LocalVideo rhs) {
            try {
                // The arguments are swapped, which orders the list newest first. If either
                // startTime is null, the exception path returns 1.
                return rhs.startTime.compareTo(lhs.startTime);
            } catch (Exception e) {
                // startTime may be null
                e.printStackTrace();
                return 1;
            }
        }
    }

    private static final StartTimeComparator TIME_ORDER = new StartTimeComparator();

    /**
     * 查询视频列表
     */
    private List<LocalVideo> queryVideos(String query) {
        //查询开始时间和结束时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // An empty query means the day of LocalHistoryVideoListActivity.startTime, formatted as
        // yyyyMMdd.
        if (TextUtils.isEmpty(query)) {
            query = sdf.format(LocalHistoryVideoListActivity.startTime);
        }

        if (cache.get(query) != null) {
            return cache.get(query);
        }
        List<LocalVideo> list = new ArrayList<>();

        // The day string becomes a whole-day window by appending 000000 and 235959.
        String startTime = query + "000000";
        String endTime = query + "235959";

        // Pages hold 30 items, and the first index is shifted by one for devices that
        // CameraModel.isBrandFInRange accepts. For example, page 2 with offset 1 asks from index
        // 61.
        int offset = CameraModel.isBrandFInRange(deviceCode) ? 1 : 0;
        short page = 0;
        // Searching continues while each request returns 1. Any other return ends the loop and
        // yields null, which QueryVideosTask reports as a failure.
        while (mediaFetch.VODSearch((short) 0, startTime, endTime, (short) (page * 30 + offset), (short) 30) == 1) {
            Log.e(TAG, "发送查询摄像头录像请求成功");
            String vodInfo = mediaFetch.getVODSearchData();
            //多次尝试获取，不成功则放过
            int times = 0;

            // Polls up to 10 more times with a 200 ms sleep after each try, so a page waits about
            // 2 seconds at most. If the data is still null, parsing yields an empty list and the
            // search ends.
            while (vodInfo == null && times < 10) {
                vodInfo = mediaFetch.getVODSearchData();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                times++;
            }

            Log.i(TAG, "vodInfo-->" + vodInfo);
            List<LocalVideo> result1 = parseVideos(vodInfo);
            // A page of 30 or more means more may follow, so the next page is requested. A shorter
            // or empty page is treated as the last one, and the whole list is then sorted and
            // cached.
            if (!result1.isEmpty() && result1.size() >= 30) {
                list.addAll(result1);
                page++;
                Log.e(TAG, "getDeviceVideo: offset++:" + page);
            } else {
                list.addAll(result1);
                Log.e(TAG, "getDeviceVideo: result.isEmpty()");
                Collections.sort(list, TIME_ORDER);
                cache.put(query, list);
                return list;
            }
        }

        return null;
    }


    /**
     * 解析返回的视频列表
     */
    private List<LocalVideo> parseVideos(final String json) {
        List<LocalVideo> list = new ArrayList<>();
        // A null or empty string, or a reply without entries, yields an empty list.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            SearchLocalVideoList videoList = gson.fromJson(json, SearchLocalVideoList.class);
            if (videoList != null && videoList.getArray() != null && !videoList.getArray().isEmpty()) {
                for (SearchLocalVideoList.SearchLocalVideo searchVideo : videoList.getArray()) {
                    LocalVideo video = new LocalVideo();
                    video.path = searchVideo.getPATH();
                    // A path needs at least 29 characters. Characters 0 to 13 give the start time
                    // and 15 to 28 the end time, with character 14 skipped. Entries for which
                    // setTime returns false are dropped.
                    if (video.path == null || video.path.isEmpty() || video.path.length() <= 28) {
                        Log.e(TAG, "parseData: error,please check the time format is right or not");
                    } else {
                        boolean timeResult = video.setTime(video.path.substring(0, 14), video.path.substring(15, 29));
                        if (timeResult) {
                            list.add(video);
                        }
                    }
                }
            }
        }

        return list;
    }

    private void queryVideosAsync(String query) {
        new QueryVideosTask(query).execute();
    }

    public void close() {
        closeCamera(true);
    }

    /**
     * Static and holding a WeakReference, so a queued message does not keep the fetcher reachable.
     * Messages that arrive after the fetcher is collected are ignored.
     */
    public static class MessageHandler extends Handler {
        WeakReference<LocalVideoFetcher> owner;

        public MessageHandler(LocalVideoFetcher owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalVideoFetcher fetcher = owner.get();
            if (fetcher == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    Log.i(TAG, "摄像头连接成功");
                    // An empty query searches the default day.
                    fetcher.queryVideosAsync("");
                    return;
                }
                // already connected, query directly
                case 2: {
                    break;
                }
                case 3: {
                    String info = "";
                    if (msg.obj != null) {
                        info = msg.obj.toString();
                    }

                    // Non-empty text is only logged; only an empty or missing text fails the
                    // callback.
                    if (info == null || info.isEmpty()) {
                        Log.i(TAG, "handleMessage: MSG_INFO-no message");
                        fetcher.callback.onFailed(new UnsupportedOperationException("connect camera failed"));
                    } else {
                        Log.i(TAG, "handleMessage: MSG_INFO-" + info);
                    }
                    return;
                }
                case 4: {
                    // Closes first, waiting for any running search, and only then fails the
                    // callback.
                    fetcher.close();
                    String err = "";
                    if (msg.obj != null) {
                        err = msg.obj.toString();
                    }
                    if (err != null && !err.isEmpty()) {
                        Log.i(TAG, "handleMessage: MSG_ERROR-" + err);
                    }
                    fetcher.callback.onFailed(new UnsupportedOperationException("connect camera failed"));
                    return;
                }
                case 20: {
                    // Marks the fetcher connected, then falls through to the search below with the
                    // query carried in msg.obj.
                    fetcher.setConnected(true);
                    break;
                }
                case 21: {
                    fetcher.setConnected(false);
                    fetcher.callback.onFailed(new UnsupportedOperationException("connect camera failed"));
                    return;
                }
                default: {
                    fetcher.callback.onFailed(new UnsupportedOperationException("connect camera failed"));
                    return;
                }
            }
            String query = "";
            if (msg.obj != null) {
                query = msg.obj.toString();
            }
            fetcher.queryVideosAsync(query);
        }
    }

    /**
     * videoInfo must be a VideoInfo or the cast throws. The callback field is replaced for all
     * later messages, and a connect task still running is cancelled with interruption.
     */
    public void connectCamera(String query, Object videoInfo, Callback<List<LocalVideo>> callback) {
        this.callback = callback;
        this.videoInfo = (VideoInfo) videoInfo;
        if (connectTask != null && connectTask.getStatus() == AsyncTask.Status.RUNNING) {
            connectTask.cancel(true);
        }
        connectTask = new ConnectCameraTask();
        connectTask.execute(query);
    }

    class QueryVideosTask extends AsyncTask<Void, Void, List<LocalVideo>> {

        private String query;

        QueryVideosTask(String query) {
            this.query = query;
        }

        @Override
        protected List<LocalVideo> doInBackground(Void... voids) {
            // Holding the read lock stops closeCamera from nulling mediaFetch during the search.
            // Exceptions are logged and become a null result.
            rwLock.readLock().lock();
            try {
                return queryVideos(query);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                rwLock.readLock().unlock();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<LocalVideo> result) {
            super.onPostExecute(result);
            if (result == null) {
                //failed
                Log.e(TAG, "发送发送查询摄像头录像请求失败");
                callback.onFailed(null);
            } else {
                //success
                callback.onResponse(0, result);
            }
        }
    }

    public void setConnected(boolean connected) {
        lock.lock();
        try {
            this.connected = connected;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private class ConnectCameraTask extends AsyncTask<String, Void, Void> {
        protected Void openCamera(String... querys) {
            String query = querys[0];
            Message msg;
            // A new MediaFetch is made when there is none or connected is false. Otherwise message
            // 2 tells the handler to search with the query at once.
            if (mediaFetch == null || !connected) {
                try {
                    mediaFetch = MediaFetchFactory.makeMeidaFetch(handler, (SurfaceView) null, videoInfo);

                    if (null != mediaFetch) {
                        // No message is posted here after opencamera; the handler passed to the
                        // factory is left to receive what follows.
                        mediaFetch.opencamera();
                        return null;
                    } else {
                        msg = Message.obtain();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure to build or open is reported as message 3 without text, which the
                    // handler turns into onFailed.
                    msg = Message.obtain();
                    msg.what = 3;
                }
            } else {
                msg = Message.obtain();
                msg.what = 2;
                msg.obj = query;
            }

            handler.sendMessage(msg);
            return null;
        }


        @Override
        protected Void doInBackground(String... params) {
            return openCamera(params);
        }
    }


    /**
     * With waitWriteLock, the call blocks until running searches release the read lock. Without
     * it, the call returns at once if the lock is busy and leaves the camera open. Otherwise
     * mediaFetch is nulled, so the next connect builds a new one.
     */
    public void closeCamera(boolean waitWriteLock) {
        if (waitWriteLock) {
            rwLock.writeLock().lock();
        } else if (!rwLock.writeLock().tryLock()) {
            return;
        }
        try {
            if (mediaFetch != null) {
                mediaFetch.closecamera();
                mediaFetch = null;
            }
            connected = false;
        } finally {
            rwLock.writeLock().unlock();
        }
    }
}
