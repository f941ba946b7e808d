/*
 * Relative material directory names, each joined with the platform separator, which PathUtils
 * combines with the app context.
 */
package com.cn21.videolib;

import java.io.File;

public class MaterialPaths {

    /**
     * 装饰物相关资源目录
     */
    public static final String TX_DIR = "material" + File.separator + "tx";
    
    /**
     * 水印图片存放路径
     */
    public static final String WATERMARK_DIR = "material" + File.separator + "warterMark";

    /**
     * 音乐存放路径
     */
    public static final String MUSIC_DIR = "material" + File.separator + "music";
}
