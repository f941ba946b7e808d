/*
 * Returns true only when the path names an existing regular file and it was deleted; directories
 * and missing paths give false.
 */
package com.cn21.videolib.utils;

import java.io.File;

/**
 * Removes a made video file (a null or empty path does nothing).
 */
public class VideoFileUtils {
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }
}
