/*
 * Describes one video to play: the file, whether it is local, an online flag, the play mode and
 * one URL per mode.
 */
package com.cn21.ecloud.bean;

import com.cn21.ecloud.analysis.bean.File;

import java.io.Serializable;

/**
 * 视频播放实体
 */

public class VideoBean implements Serializable {
    /**
     * playType holds one of these three values and starts at FLUENT_PLAY_MODEL.
     */
    public final static int FLUENT_PLAY_MODEL = 1;
    public final static int ORIGINAL_PLAY_MODEL = 2;
    public final static int HDMI_PLAY_MODEL = 3;
    //业务属性
    public File playFile;
    // 是否为本地视频
    public boolean isLoaclFile;
    //离线播放标识
    public long onLineFlags;
    //	播放类别  1:流畅播放    2:原画播放  3:高清播放
    public int playType = FLUENT_PLAY_MODEL;
    //URL
    public String normalUrl;
    public String originalUrl;
    public String hdmiUrl;

    /**
     * Reads playFile.name, so playFile must be set before this is called.
     */
    @Override
    public String toString() {
        return String.format("{fileName:%s, onLineFlags:%d(0实时，1离线), playType:%d(1流畅，2原画，3高清）, normalUrl:%s, originalUrl:%s, hdmiUrl:%s}", playFile.name, (int) onLineFlags, playType, normalUrl, originalUrl, hdmiUrl);
    }
}
