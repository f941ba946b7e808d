/*
 * A process-wide singleton that acts on the music player from outside the player screen. cacheItem
 * copies a track's stream into the music cache folder on one background thread: it writes a
 * ".part" file and renames it once the download is complete. stop and release reach the binder
 * through SharedObjectStore under "music". release also clears the play list, the saved play
 * record and the remembered folder id. folderId starts at -1 and goes back to -1 on release.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Context;

import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.sdk.family.netapi.ApiConfig;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks after the music player from outside the player screen: stops or releases it when the
 * family changes, remembers the folder the play list came from, and keeps a copy of each streamed
 * track in the music cache folder, where MusicPlayerBinder looks for a local copy first.
 */
public class MusicPlayerManager {

    private static MusicPlayerManager instance;

    /**
     * Creates the single instance on first use; synchronized so that two threads asking at the
     * same time get the same object.
     */
    public static synchronized MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }

    /**
     * A single worker thread, so queued downloads run one at a time in the order they were asked
     * for.
     */
    private final ExecutorService cacheExecutor = Executors.newSingleThreadExecutor();
    private long folderId = -1;

    private MusicPlayerManager() {
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public long getFolderId() {
        return folderId;
    }

    /** Saves the item's stream under the music cache folder, by its file name, in the background. */
    public void cacheItem(PlaybackItem item) {
        final String url = item.getDownloadUrl();
        // Without a URL there is nothing to fetch, and without a file there is no name to save
        // under, so nothing is queued.
        if (url == null || item.getFile() == null) {
            return;
        }
        final String dir = PathManager.getInstance().getMusicCachePath();
        // The path is the cache folder string joined directly to the file name, so the folder path
        // must end with a separator.
        final java.io.File target = new java.io.File(dir + item.getFile().name);
        // A copy that already exists is never downloaded again.
        if (target.exists()) {
            return;
        }
        cacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Writing to a ".part" file first means target exists only after the whole stream
                // has been written.
                java.io.File part = new java.io.File(target.getPath() + ".part");
                HttpURLConnection conn = null;
                try {
                    // Creates the cache folder when it is missing; a folder that is already there
                    // is left as it is.
                    target.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(ApiConfig.resolveUrl(url)).openConnection();
                    // Any status other than 200 drops the item without an error. No part file has
                    // been created at this point, and the finally block still disconnects.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies 8 KB at a time until read returns -1 at the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // Both streams are closed even when the copy fails, before the rename or
                        // the catch block runs.
                        out.close();
                        in.close();
                    }
                    part.renameTo(target);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the partial file is deleted, so a later call starts over.
                    // target was never created.
                    part.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Stops the playing track, if the music service is bound. */
    public void stop() {
        MusicPlayerBinder player = (MusicPlayerBinder) SharedObjectStore.get("music");
        if (player != null) {
            player.stop();
            player.setCurrentIndex(-1);
        }
    }

    /** Stops playback and forgets the play list and the saved play record (leaving a family). */
    public void release(Context context) {
        // Stops playback first, so nothing is playing when the list is emptied.
        stop();
        MusicPlayerBinder player = (MusicPlayerBinder) SharedObjectStore.get("music");
        if (player != null && player.getPlaylist() != null) {
            player.getPlaylist().clear();
        }
        // The saved record is cleared even when the service is not bound.
        PlaybackRecord.getInstance().clearRecord(context);
        // -1 is the value folderId starts with, marking that no folder is remembered.
        folderId = -1;
    }
}
