package com.cn21.ecloud.family.service.music;

/**
 * 播放模式定义
 *
 */

public class PlayModes {
    /**
     * Single-loop repeats only on completion. Manual next and previous still move through the
     * list.
     */
    public enum PlayMode {
        CYCLE_SINGLE_FIRST, // 单曲循环
        CYCLE_ORDER, // 顺序
        CYCLE_RANDOM,// 随机播放
    }
}
