/*
 * Caches cloud folder ids under a key built from parent id, path and name, so later lookups can
 * fetch a folder by id instead of searching by name. A lookup tries the cached id first. It falls
 * back to a name search when no entry exists or the id query fails, then records the id it found.
 * One shared instance is created lazily, and releaseInstance discards it together with its cache.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FolderInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CloudFolderCache {
    /**
     * Maps the composite key to a folder id. Entries are added only after a successful lookup and
     * removed by deleteFolderCache.
     */
    private final Map<String, Long> mCachedFolderId = new HashMap<String, Long>();

    private static CloudFolderCache instance = null;

    public static CloudFolderCache getInstance() {
        if (instance == null) {
            instance = new CloudFolderCache();
        }
        return instance;
    }

    /**
     * After release, the next getInstance call builds a new instance with an empty cache.
     */
    public static void releaseInstance() {
        instance = null;
    }

    public FolderInfo getFolderInfo(long parentFolderId, String filePath, String folderName) throws Exception {
        PlatformService coreService = ApiEnvironment.getCloudCoreService();
        // Without a core service, no cache entry is read or written and null is returned.
        if (coreService == null) {
            return null;
        }

        FolderInfo folderInfo = null;
        String cacheKey = getCachedKey(parentFolderId, filePath, folderName);
        if (mCachedFolderId.containsKey(cacheKey)) {
            long folderId = mCachedFolderId.get(cacheKey);
            // Exceptions from the id lookup are logged and swallowed, so a stale cached id falls
            // through to the name search below.
            try {
                folderInfo = coreService.getFolderById(folderId);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        // 缓存未命中或按缓存Id查询失败时，按名称重新查询
        if (folderInfo == null) {
            try {
                // A null or empty path searches by name under the parent only; otherwise the path
                // narrows the search.
                if (TextUtils.isEmpty(filePath)) {
                    folderInfo = coreService.getFolderByName(parentFolderId, folderName);
                } else {
                    folderInfo = coreService.getFolderByNameAndPath(parentFolderId, filePath, folderName);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (folderInfo != null) {
                // Overwrites any stale id stored under the same key.
                mCachedFolderId.put(cacheKey, folderInfo.id);
            }
        }

        // Null when both lookups fail, because exceptions from the service calls are caught rather
        // than thrown.
        return folderInfo;
    }

    public FolderInfo getFolderInfo(long parentFolderId, String folderName) throws Exception {
        return getFolderInfo(parentFolderId, null, folderName);
    }

    public void deleteFolderCache(long folderId) {
        String cacheKey = null;
        Iterator<Map.Entry<String, Long>> iterator = mCachedFolderId.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            // The Long value is unboxed and compared numerically. Only the first matching entry is
            // removed, so the same id cached under another key stays.
            if (entry.getValue() == folderId) {
                cacheKey = entry.getKey();
                break;
            }
        }
        if (cacheKey != null) {
            mCachedFolderId.remove(cacheKey);
        }
    }

    /**
     * Null parts count as empty, so a null path and an empty path give the same key. For example,
     * parent 12, null path and name "ab" give "12ab".
     */
    private String getCachedKey(long parentFolderId, String filePath, String folderName) {
        return String.valueOf(parentFolderId)
                + (filePath == null ? "" : filePath)
                + (folderName == null ? "" : folderName);
    }
}
