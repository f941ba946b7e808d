/*
 * Plays a playlist of cloud music files through a MusicPlayer and reports each state change as a
 * local broadcast for the UI. play, playNext, playPrevious and resume pick an index and all go
 * through playAt. playAt stops the old track, then plays a local copy at once or, failing that,
 * fetches a remote URL on a background task before playing. The player listener calls back into
 * this class, and onCompletion drives automatic advance through playNext. Position, URL, error
 * flag and the current item are shared between these paths, and a playlist must be set with
 * setPlaylist before any playback call.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * 音乐播放器服务接口
 *
 */

public class MusicPlayerBinder extends Binder implements MusicPlayerControl {
    /**
     * One pool, shared by every binder instance, runs the remote URL lookups.
     */
    private static final Executor executor = ThreadPools.createDefaultPool();
    private MusicPlayer player = new MusicPlayer();
    private PlaylistManager playlist;
    private PlaybackItem currentItem;

    private PlayModes.PlayMode playMode = PlayModes.PlayMode.CYCLE_ORDER;
    /**
     * -1 means nothing has been chosen yet; resume returns false in that state and playNext and
     * playPrevious do nothing.
     */
    private int mCurrentPosition = -1;// 从0开始

    /**
     * True only while onCompletion runs playNext, so single-repeat mode can tell an automatic
     * advance from a user skip.
     */
    private boolean inCompletion = false;
    /**
     * Set by play when the same index is requested twice in a row; it stops cacheItem from caching
     * that item again.
     */
    private boolean sameTrack = false;
    /**
     * Stays null until playUrl starts a source; resume treats an empty value as a reason to
     * restart the track instead of toggling.
     */
    private String currentUrl = null;
    private boolean hasError = false;

    /**
     * Non-null when the track was found locally; reportPlayStatistics turns this into mode 2 for
     * local and 1 for streamed.
     */
    private String cachedLocalPath = null;
    /**
     * Set when playAt begins a track, so the reported load time covers local lookup, any URL fetch
     * and player start-up.
     */
    private long startTime = 0;
    private List<String> playHistory = new ArrayList<String>();

    public MusicPlayerBinder() {
        // Registering the listener here means prepare, start, error and completion events reach
        // this binder from the first track.
        player.setListener(playerListener);
    }

    private void broadcastPreparedAfter() {
        final Intent intent = new Intent("MUSIC.STATUS.prepared_after");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastPreparedBefore() {
        final Intent intent = new Intent("MUSIC.STATUS.prepared_before");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastPlayError() {
        final Intent intent = new Intent("com.cn21.broadcase.playerror");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastLoadUrlPre() {
        final Intent intent = new Intent("MUSIC.STATUS.load_url_pre");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastLoadUrlPost() {
        final Intent intent = new Intent("MUSIC.STATUS.load_url_post");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastLoadUrlError() {
        final Intent intent = new Intent("MUSIC.STATUS.load_url_error");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastStop() {
        final Intent intent = new Intent("com.cn21.broadcase.MUSIC.STATUS.STOP");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastPause() {
        final Intent intent = new Intent("com.cn21.broadcase.MUSIC.STATUS.PAUSE");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastPlayStart() {
        final Intent intent = new Intent("com.cn21.broadcase.playstart");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    private void broadcastPlayCompleted() {
        final Intent intent = new Intent("com.cn21.broadcase.playcompleted");
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    /**
     * Reads currentItem without a null check, so it is only called after playAt has found a
     * non-null item.
     */
    private void broadcastUpdateInfo() {
        final Intent intent = new Intent("com.cn21.broadcase.updateinfo");
        Bundle bundle = new Bundle();
        bundle.putString("name", currentItem.getFile().name);
        bundle.putString("author", currentItem.getAuthor());
        bundle.putInt("position", currentItem.getPosition());
        bundle.putInt("progress", currentItem.getProgress());
        bundle.putInt("bufprogress", currentItem.getBufferProgress());
        bundle.putInt("duration", currentItem.getDuration());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
    
    @Override
    public void setPlayMode(PlayModes.PlayMode mode) {
        playMode = mode;
    }

    @Override
    public PlayModes.PlayMode getPlayMode() {
        return playMode;
    }
    
    @Override
    public void play(int position) {
        sameTrack = false;
        // 判断两次调用的是不是同一首
        if(mCurrentPosition==position) {
            sameTrack = true;
        }
        this.mCurrentPosition = position;
        playAt(position);
    }

    private void playAt(int position) {
        // Clearing hasError before stop() makes sure player.stop() really runs for the previous
        // track.
        currentUrl = null;
        hasError = false;
        // 如果正在播放上一首，停掉上一首
        stop();
        if(currentItem!=null) {
            currentItem.setActive(false);
        	// Zeroes the old item's position and progress counters so its next playback starts
        	// from the beginning, while its duration is kept.
        	resetProgress();
            currentItem = null;
        }
        currentItem = playlist.getItem(mCurrentPosition);

        if (currentItem != null) {
            // 获取本地路径
            currentItem.setActive(true);
            File file = currentItem.getFile();
            String localPath = resolveLocalPath(file);
            
            // A null result means no readable copy was found, so playback waits for the async URL
            // fetch, which calls playUrl itself if the index has not changed.
            if (localPath == null) {
                // 异步获取远程播放路径
                loadDownloadUrl(file, position);
            } else {
                playUrl(localPath);
            }
            
            cachedLocalPath = localPath;
            startTime = System.currentTimeMillis();
            broadcastUpdateInfo();
        }
    }
    
    /**
     * Only hands the item to MusicPlayerManager when this play call chose a different index than
     * the one before, so replaying a track is not cached twice.
     */
    private void cacheItem(PlaybackItem item) {
        Logger2.debug(getClass().getSimpleName(), "cache:" + sameTrack);
        if(!sameTrack) {
            sameTrack = false;
            MusicPlayerManager.getInstance().cacheItem(item);
        } 
    }

    private void playUrl(String url) {
        Logger2.debug(getClass().getSimpleName(), "Begin to switch music.");
        String source = url;
        if ("http".equalsIgnoreCase(url.substring(0, 4))) {
            source = "http" + url.substring(4);
        }
        player.setDataSource(source);
        player.play();
        // Recorded only after play() so that resume can later choose to toggle instead of
        // restarting.
        currentUrl=url;
    }
    
    @Override
    public void playNext() {
        if(mCurrentPosition<0) {
            return;
        }
        int size = playlist.size();
        if (size <= 0) {
            return;
        }

        // In single-repeat mode an automatic advance keeps the index, so the same track replays,
        // while a user skip moves on like order mode, e.g. index 4 of 5 wraps to 0.
        if (playMode == PlayModes.PlayMode.CYCLE_SINGLE_FIRST) {
            if(!inCompletion) {
                mCurrentPosition = (mCurrentPosition < size - 1 ? mCurrentPosition + 1 : 0);
            } 
        } else if (playMode == PlayModes.PlayMode.CYCLE_ORDER) {
            mCurrentPosition = (mCurrentPosition < size - 1 ? mCurrentPosition + 1 : 0);
        } else if (playMode == PlayModes.PlayMode.CYCLE_RANDOM && size > 1) {
            Random r = new Random();
            int next;
            do {
                next = r.nextInt(size);
            } while (mCurrentPosition == next);

            mCurrentPosition = next;
        }
        playAt(mCurrentPosition);
        
    }

    @Override
    public void playPrevious() {
        int size = playlist.size();
        if(mCurrentPosition<0) {
            return;
        }

        if (playMode == PlayModes.PlayMode.CYCLE_SINGLE_FIRST) {
            if(!inCompletion) {
                // Steps back with wraparound, e.g. index 0 with 5 tracks becomes 4 and index 3
                // becomes 2.
                mCurrentPosition = (mCurrentPosition != 0 ? mCurrentPosition : size) - 1;
            } 
        } else if (playMode == PlayModes.PlayMode.CYCLE_ORDER) {
            mCurrentPosition = (mCurrentPosition != 0 ? mCurrentPosition : size) - 1;
        } else if (playMode == PlayModes.PlayMode.CYCLE_RANDOM &&  size > 1) {
            Random r = new Random();
            int next;
            do {
                next = r.nextInt(size);
            } while (mCurrentPosition == next);
            mCurrentPosition = next;
        }

        playAt(mCurrentPosition);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean resume() {
        if (mCurrentPosition == -1) {
            return false;
        } else if (hasError || TextUtils.isEmpty(currentUrl)) {
            play(mCurrentPosition);
        } else {
            return player.togglePlayPause();
        }
        return true;
    }

    @Override
    public void stop() {
        // While hasError is set, stop() leaves the player alone; playAt clears the flag first, so
        // its own stop always reaches the player.
        if(!hasError){
            player.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public String getCurrentName() {
        return currentItem != null ? currentItem.file.name : "无名";
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public synchronized int getCurrentIndex() {
        return mCurrentPosition;
    }

    @Override
    public synchronized void setCurrentIndex(int position) {
        mCurrentPosition = position;
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void seekTo(int progress) {
        player.seekTo(progress);
    }

    @Override
    public int getBufferPercent() {
        return player.getBufferingPercent();
    }

    /**
     * Checks in order: the file's own location name if that file exists, then the music cache and
     * the user cache by plain name, then the finished-download folder by hashed name. It returns
     * null when none exist.
     */
    private String resolveLocalPath(File file) {
        String localPath = null;
        
        if (!TextUtils.isEmpty(file.locationname)) {
            java.io.File locatFile = new java.io.File(file.locationname);
            if (locatFile.exists()) {
                // 本地上传的文件，直接播放
                return locatFile.getAbsolutePath();
            }
        }
        
        // 如果缓存目录中存在，则直接播放
        String hashName = FileUtil.hashFileName(file.name);
        
        if (FileUtil.isFilePath(PathManager.getInstance().getMusicCachePath()
                + file.name)) {
            localPath = PathManager.getInstance().getMusicCachePath()
                    + file.name;
        }else if (FileUtil.isFilePath(PathManager.getInstance().getUserCachePath(null)
                + file.name)) {
            localPath = PathManager.getInstance().getUserCachePath(null)
                    + file.name;
        }else if (FileUtil.isFilePath(PathManager.getInstance()
                .getFinishedDownloadPath() + hashName)) {
            localPath = PathManager.getInstance().getFinishedDownloadPath()
                    + hashName;
        }
        
        return localPath;
    }

    //
    // 获取远程文件URL地址
    //
    private void loadDownloadUrl(File file, int position) {
        // Runs on the shared executor: onPreExecute broadcasts load_url_pre, resolveUrl works off
        // the UI thread, and then handleResult or handleCancelled runs with the string result.
        new BackgroundTask() {
            private PlatformService platformService;
            private int requestedPosition = -1;

            @Override
            protected Object doInBackground(Object... params) {
                return resolveUrl(params);
            }

            @Override
            protected void onCancelled(Object result) {
                handleCancelled((String) result);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((String) result);
            }

            @Override
            public void cancel() {
                super.cancel();
                // Recycles the service under the task's lock so a running lookup's service is
                // released when the task is cancelled.
                synchronized (this) {
                    if (platformService != null) {
                        platformService.recycle();
                    }
                }
            }

            // Throws CancellationException if the task was cancelled, and keeps any service
            // already built. Family files use the family session, and other files take a pooled
            // service for the personal session, which must be available.
            private void initService(boolean isHome)
                    throws CancellationException, ECloudResponseException {
                if (this.isCancelled()) {
                    throw new CancellationException();
                }

                if (platformService != null) {
                    return;
                }

                if (isHome) {
                    SessionInfo info = FamilySessionManager.getInstance()
                            .getSession();
                    if (info != null && info.isAvailable()) {
                        platformService = new ActionReportApiImpl(info);
                    }
                } else {
                    Session session = SessionManager.getInstance().getSession();
                    if (session == null || !session.isAvailable()) {
                        throw new ECloudResponseException(
                                9,
                                "Session not available!");
                    }

                    platformService = ServicePool.getInstance()
                            .obtainPlatformService(session);
                }
            }

            @Override
            protected void onPreExecute() {
                broadcastLoadUrlPre();
            }

            protected String resolveUrl(Object... params) {
                String result = null;
                // The params follow executeOnExecutor's order: the File first, then the boxed
                // playlist index.
                requestedPosition = (Integer) params[1];
                File file = (File) params[0];
                
                try {
                	initService(file.isHome);
                	result = platformService.getFileNameById(file.id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return result;
            }

            protected void handleResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    broadcastLoadUrlPost();

                    // 如果是同一个播放项，或者当播放列表发生更新的情况下，位置是一致的
                    if (requestedPosition == mCurrentPosition) {
                        currentItem.setDownloadUrl(result);
                        cacheItem(currentItem);
                        playUrl(result);
                    }
                } else {
                    broadcastLoadUrlError();
                    // Error code 2 marks a failed URL lookup, unlike code 1, which marks a player
                    // error.
                    reportPlayStatistics(false, startTime, 2);
                }
            }

            protected void handleCancelled(String result) {
                super.onCancelled(result);
                // Sends load_url_post even on cancel so listeners that saw load_url_pre are not
                // left waiting.
                broadcastLoadUrlPost();
            }

        }.executeOnExecutor(executor, file, position);
    }
    
    /**
     * Needs a current item to exist, so it must only be called after playAt has set one.
     */
    @Override
    public void updateProgress(int position, int progress, int bufferPercent,
            int duration) {
        currentItem.setPosition(position);
        currentItem.setProgress(progress);
        currentItem.setBufferProgress(bufferPercent);
        currentItem.setDuration(duration);
    }

    private void resetProgress() {
        currentItem.setPosition(0);
        currentItem.setProgress(0);
        currentItem.setBufferProgress(0);
    }

    @Override
    public PlaylistManager getPlaylist() {
        return playlist;
    }

    public void setPlaylist(PlaylistManager playlist) {
        this.playlist = playlist;
    }

    private void reportPlayStatistics(boolean success, long startTime,
            int errorCode) {
        long end = System.currentTimeMillis();

        Map<String, Object> metrics = new HashMap<String, Object>();
        // For example, a streamed track with startTime 1000 that starts playing at 1350 reports
        // mode 1, result 1 and loadMilliTime 350.
        metrics.put("mode", cachedLocalPath != null ? 2 : 1);
        metrics.put("result", success ? 1 : 0);
        if (!success) {
            metrics.put("errorCode", errorCode);
        }
        metrics.put("loadMilliTime", end - startTime);

        CommonUtils.reportUserAction("playMusic", metrics);
    }

    private MusicPlayer.PlayerListener playerListener = new MusicPlayer.PlayerListener() {
        @Override
        public void onPrepared(MusicPlayer player) {
            broadcastPreparedAfter();
        }
        @Override
        public void onStart(MusicPlayer player) {
            broadcastPlayStart();
            reportPlayStatistics(true, startTime, 0);
        }
        @Override
        public void onError(MusicPlayer player, int what, int extra) {
            Logger2.debug(getClass().getSimpleName(), "current error:what:" + what + "/extra:" + extra);
            hasError = true;
            broadcastPlayError();
            reportPlayStatistics(false, startTime, 1);
        }
        @Override
        public void onCompletion(MusicPlayer player) {
            //音乐播放完成的广播
            inCompletion = true;
            broadcastPlayCompleted();
            // When the pause-on-network-change setting is on, playback pauses and a dialog
            // activity opens instead of moving on; the activity needs FLAG_ACTIVITY_NEW_TASK
            // because it is started from the application context.
            if(AppState.pauseOnNetChange){
                pause();
                Intent intent = new Intent(ApplicationEx.app, NetChangeDialogActivity.class);
                intent.putExtra("NetChangeOpFlag", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationEx.app.startActivity(intent);
            }else{
                MusicPlayerBinder.this.playNext();
            }
            inCompletion = false;
        }
        @Override
        public void onStop(MusicPlayer player) {
            broadcastStop();
        }
        @Override
        public void onPause(MusicPlayer player) {
            broadcastPause();
        }
        @Override
        public void onPlay() {
            broadcastPreparedBefore();
        }
    };
}
