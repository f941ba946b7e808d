/*
 * Keeps a process-wide map from local file path to the upload id returned when the file was
 * committed, so a retried or re-added upload can skip the commit. An unknown path returns -1, the
 * same value UploadTaskContext uses for no id. save overwrites any earlier id for a path, and
 * release empties the map so the next get starts fresh.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

import java.util.HashMap;
import java.util.Map;

public class AutoUploadTaskCache {

    private static AutoUploadTaskCache sInstance;
    private final Map<String, Long> mUploadFileMap = new HashMap<String, Long>();

    public static AutoUploadTaskCache get() {
        if (sInstance == null) {
            sInstance = new AutoUploadTaskCache();
        }
        return sInstance;
    }

    public static boolean isNull() {
        if (sInstance == null) {
            return true;
        }
        return false;
    }

    public static void release() {
        if (sInstance != null) {
            sInstance.mUploadFileMap.clear();
        }
        sInstance = null;
    }

    public void save(String localFilePath, long uploadFileId) {
        mUploadFileMap.put(localFilePath, Long.valueOf(uploadFileId));
    }

    public void remove(String localFilePath) {
        mUploadFileMap.remove(localFilePath);
    }

    public long getUploadFileId(String localFilePath) {
        Long uploadFileId = mUploadFileMap.get(localFilePath);
        return uploadFileId != null ? uploadFileId.longValue() : -1;
    }

}
