/*
 * Serializable paging, sorting and key query that FileOperationAgent.loadFileListByQuery hands to
 * a FileListRangeTask.
 */
package com.cn21.ecloud.filemanage.api;

import java.io.Serializable;

public class FileQuery implements Serializable {
    public int requestId;
    public int pageSize;
    public int    sortField;
    public int    sortOrder;
    public long queryId;
    public String queryKey;

    /**
     * Copies all six fields into a new query, so later changes to the copy leave this query
     * unchanged.
     */
    public FileQuery copy() {
        FileQuery result    = new FileQuery();
        result.sortField = sortField;
        result.sortOrder = sortOrder;
        result.requestId = requestId;
        result.pageSize = pageSize;
        result.queryId = queryId;
        result.queryKey = queryKey;
        return result;
    }
}
