/*
 * Static file helpers for deleting files and trees, copying raw resources, assets and plain files
 * to disk, reading a file into a String, and writing a video frame or bitmap as a compressed
 * image. Failures come back as return values (false, null or an empty string) with a log line or
 * stack trace, not as exceptions. Streams are closed in finally blocks, mostly through
 * closeQuietly.
 */
package com.cn21.videolib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils2 {

    /**
     * 递归删除文件和文件夹
     */
    public static void deleteRecursively(File file) {
        // Children are deleted before their directory, because a directory can only be deleted
        // once it is empty. A failed delete is logged and the walk continues. A null or missing
        // file does nothing.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            boolean delete = file.delete();
            if (!delete) {
                LogUtils.error("FileUtils", "Delete file failed, path:" + file.getPath());
            }
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        if(StringUtils.isEmpty(path)) {
            return false;
        }

        // This is a plain File.delete, so unlike deleteRecursively it fails on a non-empty
        // directory. Any failure is logged and returned as false.
        File file = new File(path);
        boolean delete = file.delete();
        if (!delete) {
            LogUtils.error("FileUtils", "Delete file failed, path:" + file.getPath());
        }
        return delete;
    }

    /**
     * Streams the raw resource into destFile through a 1 MiB buffer, replacing any existing
     * content. It returns true only after the final flush and false on an IOException. Both
     * streams are closed in either case.
     */
    public static boolean copyRawResourceToFile(Context context, int rawId, File destFile) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = context.getResources().openRawResource(rawId);
            fos = new FileOutputStream(destFile);
            byte[] buf = new byte[1024 * 1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Same copy loop as copyRawResourceToFile, with the asset at assetPath as the source.
     */
    public static boolean copyAssetToFile(Context context, String assetPath, File destFile) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
            fos = new FileOutputStream(destFile);
            byte[] buf = new byte[1024 * 1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Reads the whole file with the platform default charset, in chunks of up to 1 MiB chars. It
     * returns null when the file does not exist or a read fails, so callers that parse the result
     * must handle null.
     */
    public static String readFileToString(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        FileInputStream inputStream = null;
        InputStreamReader isr = null;
        try {
            inputStream = new FileInputStream(file);
            isr = new InputStreamReader(inputStream);
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024 * 1024];
            int len = 0;
            while ((len = isr.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }

            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // ignore, returns null
        } finally {
            // The reader is closed before the underlying stream. Errors while closing are printed
            // and do not change the result.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * close closeable ignoring any exception
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Copies through buffered streams with a 2 KiB buffer, truncating any existing destination.
     * Any exception, such as a missing source, returns false.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFilePath));
            bos = new BufferedOutputStream(new FileOutputStream(destFilePath));
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
        return false;
    }

    /**
     * Saves one frame of the video as a JPEG at quality 80, creating the target's parent
     * directories first. It returns false when no frame is decoded or on any exception, including
     * a target path with no parent. The bitmap is recycled in finally.
     */
    public static boolean extractFrameToJpeg(String videoPath, String fileSavedPath) {
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            File parentDir = new File(fileSavedPath).getParentFile();
            parentDir.mkdirs();
            // A negative time lets the retriever pick a frame it considers representative instead
            // of seeking to a position.
            bitmap = MediaUtils.getFrameAtTime(videoPath, -1L);
            if (bitmap != null) {
                fos = new FileOutputStream(fileSavedPath);
                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return false;
    }

    /**
     * Compresses the bitmap at quality 80 into saveDir/fileName, e.g. /x with a.png gives
     * /x/a.png; saveDir must already exist. Returns the path once writing and flushing finish
     * without exception. Returns an empty string for a null bitmap or on an exception.
     */
    public static String saveBitmap(Bitmap bitmap, Bitmap.CompressFormat fmt, String saveDir, String fileName) {
        if(bitmap == null) {
            return "";
        }
        String savePath = saveDir + File.separator + fileName;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(savePath);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(fmt, 80, bos);
            bos.flush();
            return savePath;
        } catch (Exception e) {
            savePath = "";
        } finally {
            closeQuietly(fos);
            closeQuietly(bos);
        }
        return savePath;
    }

}
