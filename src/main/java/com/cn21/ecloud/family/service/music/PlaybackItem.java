/*
 * Holds one playlist entry: a cloud File with its author, state flags, a fetched download URL, a
 * timestamp and progress counters. The binder writes progress through its setters, sets the
 * download URL once the background lookup returns, and reads the counters back for its info
 * broadcast. Accessors synchronize on the item itself, but the fields are public, and direct
 * access such as reading file.name bypasses that lock.
 */
package com.cn21.ecloud.family.service.music;

import com.cn21.ecloud.analysis.bean.File;

/**
 * 播放项定义
 *
 */

public class PlaybackItem {
    /**
     * position, progress, bufferProgress and duration are filled in by the binder's
     * updateProgress. The binder's reset zeroes the first three when a track is left and keeps
     * duration.
     */
    public int duration = 0;
    public int position = 0;
    public int progress = 0;
    public int bufferProgress = 0;
    
    // 播放文件
    public File file;
    // 作者信息
    public String author;
    // 是否为当前播放项
    public boolean active = false;
    /**
     * pinned, prepared and timestamp only have setters here; nothing in this class reads them
     * back.
     */
    public boolean pinned;
    public boolean prepared = false;
    // 临时下载的URL
    public String downloadUrl;
    // 时间戳
    public long timestamp;

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        this.file = file;
    }

    public synchronized void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public synchronized String getAuthor() {
        return author;
    }

    public synchronized void setAuthor(String author) {
        this.author = author;
    }

    public synchronized void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public synchronized String getDownloadUrl() {
        return downloadUrl;
    }

    public synchronized void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public synchronized int getBufferProgress() {
        return bufferProgress;
    }

    public synchronized void setBufferProgress(int bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
    }

    public synchronized int getPosition() {
        return position;
    }

    public synchronized void setPosition(int position) {
        this.position = position;
    }

    public synchronized int getDuration() {
        return duration;
    }

    public synchronized void setDuration(int duration) {
        this.duration = duration;
    }

}
