package com.wssdk;

import android.content.Context;


/**
 * Stand-in for the licensed native video engine that turns numbered pictures into an MP4 and
 * renders music, watermarks and filters into an exported copy. The engine checks its licence
 * file at init; this stand-in holds no licence, so init always refuses (-1) and the work that
 * needs the licence (making and exporting a video) answers -1 (failed). The settings calls
 * answer 0.
 */
public class WSEngine {

    /** Starts the engine with its licence file: this stand-in accepts none. */
    public int j(Context context, String certPath, String tag) {
        return -1;
    }

    public static void enableReport(int enable) {
    }

    public void setEncodeParams(int width, int height, int fps, int bitrate, int gop, int preset) {
    }

    /** pattern is a printf pattern of the frame files (img_%d.jpeg): refused, no licence. */
    public int createPublishFileWithPics(String pattern, int fps, String outPath) {
        return -1;
    }

    public int setBackgroundMusic(String path, int extraBits) {
        return 0;
    }

    public int addPngWatermark(String path, String timeline, int x, int y) {
        return 0;
    }

    public int setFilter(int type) {
        return 0;
    }

    public int getProcessReport() {
        return 0;
    }

    /** Refused, no licence. */
    public int createPublishFile(String inPath, String outPath) {
        return -1;
    }

    public int uninitEngine() {
        return 0;
    }
}
