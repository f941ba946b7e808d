/*
 * Builds app-specific storage paths for files, cache, videos, thumbnails, temp files and configs,
 * creating the needed folders with mkdirs as a side effect. Roots come from
 * getExternalFilesDirPath or getExternalCacheDirPath, which prefer external app storage and fall
 * back to internal storage when it is not mounted or not available. makeUniqueName turns a url or
 * key into one path segment, so getSubDirPath and getCfgPath point into the same folder for the
 * same key.
 */
package com.cn21.videolib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PathUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external app files dir is used only when storage is mounted and that dir is non-null.
     * Otherwise the internal files dir is used.
     */
    public static String getExternalFilesDirPath(Context context) {
        String external_files_base_dir_path = null;
        if (isExternalStorageMounted()) {
            if (context.getExternalFilesDir(null) != null) {
                external_files_base_dir_path = context.getExternalFilesDir(null).getAbsolutePath();
            } else {
                external_files_base_dir_path = context.getFilesDir().getAbsolutePath();
            }
        } else {
            external_files_base_dir_path = context.getFilesDir().getAbsolutePath();
        }

        return external_files_base_dir_path;
    }

    /**
     * Same fallback order as getExternalFilesDirPath, applied to the cache directories.
     */
    public static String getExternalCacheDirPath(Context context) {
        String external_cache_base_dir_path = null;
        if (isExternalStorageMounted()) {
            if (context.getExternalCacheDir() != null) {
                external_cache_base_dir_path = context.getExternalCacheDir().getAbsolutePath();
            } else {
                external_cache_base_dir_path = context.getCacheDir().getAbsolutePath();
            }
        } else {
            external_cache_base_dir_path = context.getCacheDir().getAbsolutePath();
        }

        return external_cache_base_dir_path;
    }

    /**
     * Null or empty input gives the current time in milliseconds, so such calls differ only across
     * milliseconds. Otherwise it gives the decimal String.hashCode, which matches for equal urls
     * and may carry a leading minus.
     */
    public static String makeUniqueName(String url) {
        return TextUtils.isEmpty(url) ? System.currentTimeMillis() + "" : url.hashCode() + "";
    }

    /**
     * Creates and returns <files root>/<subDirName>/<unique name>. For the same uniqueName this is
     * the folder that holds getCfgPath's cfg entry.
     */
    public static String getSubDirPath(Context context, String subDirName, String uniqueName) {
        StringBuilder sb = new StringBuilder(64);
        String dirPath = sb.append(getExternalFilesDirPath(context))
                .append(File.separator)
                .append(subDirName)
                .append(File.separator)
                .append(makeUniqueName(uniqueName))
                .toString();

        File folder = new File(dirPath);
        folder.mkdirs();

        return dirPath;
    }

    public static String getTempDirPath(Context context) {
        StringBuilder sb = new StringBuilder(64);
        String tempDirPath = sb.append(getExternalCacheDirPath(context))
                .append(File.separator)
                .append("temp")
                .toString();
        File folder = new File(tempDirPath);
        folder.mkdirs();

        return tempDirPath;
    }

    /**
     * Nested under getTempDirPath, which already creates the temp folder, so this mkdirs adds only
     * imgs.
     */
    public static String getImgsDirPath(Context context) {
        StringBuilder sb = new StringBuilder(64);
        String imgsDirPath = sb.append(getTempDirPath(context))
                .append(File.separator)
                .append("imgs")
                .toString();
        File folder = new File(imgsDirPath);
        folder.mkdirs();

        return imgsDirPath;
    }

    public static String getVideosDirPath(Context context) {
        StringBuilder sb = new StringBuilder(64);
        String videosDirPath = sb.append(getExternalFilesDirPath(context))
                .append(File.separator)
                .append("videos")
                .toString();

        File folder = new File(videosDirPath);
        folder.mkdirs();

        return videosDirPath;
    }

    public static String getPic2VideoDirPath(Context context) {
        StringBuilder sb = new StringBuilder(72);
        String pic2VidDirPath = sb.append(getVideosDirPath(context))
                .append(File.separator)
                .append("pic2video")
                .toString();

        File folder = new File(pic2VidDirPath);
        folder.mkdirs();

        return pic2VidDirPath;
    }

    /**
     * Names the output VID_<current ms>.mp4 inside the videos folder. Only the folder is created,
     * not the file.
     */
    public static String createVideoOutputPath(Context context) {
        StringBuilder sb = new StringBuilder(128);

        String videoOutputPath = sb.append(getVideosDirPath(context))
                .append(File.separator)
                .append("VID_")
                .append(System.currentTimeMillis())
                .append(".mp4")
                .toString();

        File folder = new File(videoOutputPath).getParentFile();
        folder.mkdirs();

        return videoOutputPath;
    }

    public static String getThumbPath(Context context, String videoUrl) {
        StringBuilder sb = new StringBuilder(64);
        // The thumbnail is named after the video file, e.g. /sd/clip.mp4 maps to <files
        // root>/thumbs/clip.jpg.
        String videoFileName = new File(videoUrl).getName().replaceAll(".mp4", "");
        String thumbPath = sb.append(getExternalFilesDirPath(context))
                .append(File.separator)
                .append("thumbs")
                .append(File.separator)
                .append(videoFileName)
                .append(".jpg")
                .toString();

        File folder = new File(thumbPath).getParentFile();
        folder.mkdirs();

        return thumbPath;
    }

    /**
     * Returns cache/temp/<unique name of url>. Only the temp folder is created; the file is left
     * for the caller.
     */
    public static String getTempFilePath(Context context, String url) {
        StringBuilder sb = new StringBuilder(128);
        String tempFilePath = sb.append(getExternalCacheDirPath(context))
                .append(File.separator)
                .append("temp")
                .append(File.separator)
                .append(makeUniqueName(url))
                .toString();

        File folder = new File(tempFilePath).getParentFile();
        folder.mkdirs();

        return tempFilePath;
    }

    /**
     * Returns <files root>/<subDirName>/<unique name>/cfg. The folders up to the unique name are
     * created, but cfg itself is not.
     */
    public static String getCfgPath(Context context, String subDirName, String uniqueName) {
        StringBuilder sb = new StringBuilder(92);

        String cfgPath = sb.append(getExternalFilesDirPath(context))
                .append(File.separator)
                .append(subDirName)
                .append(File.separator)
                .append(makeUniqueName(uniqueName))
                .append(File.separator)
                .append("cfg")
                .toString();

        File folder = new File(cfgPath).getParentFile();
        folder.mkdirs();

        return cfgPath;
    }

    /**
     * Unlike the other methods, this uses internal storage only and creates nothing. It returns an
     * empty string when the context or its files dir is null.
     */
    public static String getTxDirPath(Context ctx) {
        String txPath;
        if (ctx != null && ctx.getFilesDir() != null) {
            txPath = ctx.getFilesDir().getAbsolutePath() + File.separator + "tx";
        } else {
            txPath = "";
        }
        return txPath;
    }

    /**
     * Every call with the same subDirName returns the same no_effect.mp3 path. Its parent folder
     * is created.
     */
    public static String getNoEffectMusicPath(Context context, String subDirName) {
        StringBuilder sb = new StringBuilder(64);

        String noEffectMusicPath = sb.append(getExternalFilesDirPath(context))
                .append(File.separator)
                .append(subDirName)
                .append(File.separator)
                .append("no_effect.mp3")
                .toString();

        File folder = new File(noEffectMusicPath).getParentFile();
        folder.mkdirs();

        return noEffectMusicPath;
    }

}
