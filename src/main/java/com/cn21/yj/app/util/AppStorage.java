/*
 * Resolves and creates the module's media folders once, then offers small path checks. init must
 * run before the folder fields are read; until then they are null. Pictures and movies go under
 * the app's external files area, with internal storage as the fallback, and previews go to the
 * cache.
 */
package com.cn21.yj.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the yj module: snapshots and screenshots the user takes (also picturePath),
 * recordings, and the preview captures of the device list.
 */
public class AppStorage {
    public static String snapshotDir;
    public static String screenshotDir;
    public static String picturePath;
    public static String recordDir;
    public static String captureDir;

    public static void init(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File movies = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir returns null when shared storage is not available, so the fallback
        // keeps every folder field non-null.
        if (pictures == null) pictures = new File(context.getFilesDir(), "Pictures");
        if (movies == null) movies = new File(context.getFilesDir(), "Movies");
        snapshotDir = dir(new File(pictures, "yj"));
        // Snapshots, screenshots and picturePath all point at one folder.
        screenshotDir = snapshotDir;
        picturePath = snapshotDir;
        recordDir = dir(new File(movies, "yj"));
        captureDir = dir(new File(context.getCacheDir(), "yj_capture"));
    }

    private static String dir(File f) {
        // mkdirs also creates missing parents; the path is returned whether or not the folder
        // already existed.
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        // isFile is false for folders, so a folder path counts as not existing.
        return path != null && new File(path).isFile();
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }
}
