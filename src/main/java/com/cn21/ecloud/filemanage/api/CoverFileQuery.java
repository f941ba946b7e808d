/*
 * Serializable cover-photo request whose requestId identifies it in the loader queue and whose
 * timeType selects month or year grouping of the result.
 */
package com.cn21.ecloud.filemanage.api;

import java.io.Serializable;

public class CoverFileQuery implements Serializable{

    public int    requestId;

    public int    pageSize;

    public String fileName;

    public String filePath;

    public long   timeType;

    /**
     * Copies all five fields into a new query, so changes to the copy leave this one as it was.
     */
    public CoverFileQuery copy() {
        CoverFileQuery result    = new CoverFileQuery();
        result.fileName = fileName;
        result.filePath = filePath;
        result.timeType = timeType;
        result.requestId = requestId;
        result.pageSize = pageSize;
        return result;
    }
}
