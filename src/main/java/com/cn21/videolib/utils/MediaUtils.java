/*
 * Reads duration metadata and single frames from a video file with MediaMetadataRetriever. Each
 * method releases the retriever in finally and ignores runtime errors thrown by release.
 */
package com.cn21.videolib.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class MediaUtils {

    /**
     * Returns the duration metadata in milliseconds, or -1 when it is missing or not all digits.
     * An error from setDataSource, such as an unreadable path, propagates to the caller.
     */
    public static long getVideoDuration(String videoPath) throws Exception {
        long duration = -1L;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String durationMetaStr = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationMetaStr) && TextUtils.isDigitsOnly(durationMetaStr)) {
                duration = Long.parseLong(durationMetaStr);
            }
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignored
                }
            }

        }

        return duration;
    }

    /**
     * us is in microseconds, and OPTION_CLOSEST asks for the frame nearest that time rather than
     * the nearest sync frame. The result can be null when no frame is decoded.
     */
    public static Bitmap getFrameAtTime(String videoPath, long us) throws Exception {
        Bitmap srcBitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            srcBitmap = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignored
                }
            }
        }

        return srcBitmap;
    }

}
