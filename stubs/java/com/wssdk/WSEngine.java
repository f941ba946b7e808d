package com.wssdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the licensed native video engine that turns numbered pictures into an MP4 and
 * renders music, watermarks and filters into an exported copy. No encoder runs here: making a
 * video from pictures writes a small placeholder file holding the frames' bytes, an export copies
 * its source, and both report 100% progress and result 0 (done). A missing input gives -1.
 * The licence file is only looked for (init reports whether it is there); it is not read.
 */
public class WSEngine {

    private int progress;

    /** Starts the engine with its licence file: 0 when the file is there, -1 when it is missing. */
    public int j(Context context, String certPath, String tag) {
        return certPath != null && new File(certPath).isFile() ? 0 : -1;
    }

    public static void enableReport(int enable) {
    }

    public void setEncodeParams(int width, int height, int fps, int bitrate, int gop, int preset) {
    }

    /** pattern is a printf pattern of the frame files (img_%d.jpeg), numbered from 0. */
    public int createPublishFileWithPics(String pattern, int fps, String outPath) {
        progress = 0;
        File first = new File(String.format(pattern, 0));
        if (!first.isFile()) {
            return -1;
        }
        try {
            File out = new File(outPath);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            try {
                for (int i = 0; ; i++) {
                    File frame = new File(String.format(pattern, i));
                    if (!frame.isFile()) break;
                    copy(frame, os);
                }
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return -1;
        }
        progress = 100;
        return 0;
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
        return progress;
    }

    public int createPublishFile(String inPath, String outPath) {
        progress = 0;
        File in = new File(inPath == null ? "" : inPath);
        if (!in.isFile()) {
            return -1;
        }
        try {
            File out = new File(outPath);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            try {
                copy(in, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return -1;
        }
        progress = 100;
        return 0;
    }

    public int uninitEngine() {
        return 0;
    }

    private static void copy(File f, OutputStream os) throws IOException {
        InputStream is = new FileInputStream(f);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
    }
}
