package com.cn21.ecloud.filemanage.api;

import java.io.Serializable;

public class FileListQuery implements Serializable {

    public long   folderId;

    public String folderPath;

    public boolean isHomeSpace;

    /**
     * Compared with the folder's rev before a cached load; a mismatch fails with
     * FileListVersionException.
     */
    public String folderRev;

    public String orderBy;

    public String sortKey;

    public int sortField;

    public int    sortOrder;

    public int    listType;

    public int    offsetMode;

    public int    pageSize;

    public int    mediaType;

    /**
     * In loadFileListCached, 1 selects paged loading, which skips the cache write-back.
     */
    public int    loadMode;

    public boolean descending;

    public boolean  useCache;

    /**
     * When true, loadFileListCached hands the query to FileListLoader and ignores useCache.
     */
    public boolean  fromNetwork;

    public long shareId;

    /**
     * The names the screens use: fromCache reads the local cache (as fromNetwork does), forceRefresh
     * and updateCache fetch from the server and write the cache (as useCache does). With none of
     * them set, the folder rev is checked first.
     */
    public boolean fromCache;

    public boolean forceRefresh;

    public boolean updateCache;

    public int pageNum;

    public String folderName;

    public int fileType;

    public int iconOption;

    /**
     * Copies every field except fromNetwork and fromCache, which stay false in the copy.
     */
    public FileListQuery copy() {
        FileListQuery result    = new FileListQuery();
        result.descending = descending;
        result.sortField = sortField;
        result.folderId = folderId;
        result.sortKey = sortKey;
        result.sortOrder = sortOrder;
        result.useCache = useCache;
        result.offsetMode = offsetMode;
        result.mediaType = mediaType;
        result.orderBy = orderBy;
        result.listType = listType;
        result.pageSize = pageSize;
        result.loadMode = loadMode;
        result.folderRev = folderRev;
        result.shareId = shareId;
        result.isHomeSpace = isHomeSpace;
        result.folderPath = folderPath;
        result.forceRefresh = forceRefresh;
        result.updateCache = updateCache;
        result.pageNum = pageNum;
        result.folderName = folderName;
        result.fileType = fileType;
        result.iconOption = iconOption;
        return result;
    }
}
