package com.cn21.ijkplayer;

/**
 * 屏幕尺寸数据
 */
class ScreenSize {

    /**
     * 屏幕宽度，单位像素
     */
    public static int width;

    /**
     * 屏幕高度, 单位像素
     */
    public static int height;

    /** 屏幕密度 */
    public static float density;
}
