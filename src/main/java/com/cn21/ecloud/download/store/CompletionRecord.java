/*
 * Plain data holder for one completionTable row, filled by CompletionDao from inserts and queries.
 */
package com.cn21.ecloud.download.store;

public class CompletionRecord {
    public long recId; /** 主键 */
    public String taskName;
    public int transferType;
    public long completeTime;
    public String localFilePath;
    public String contextString;
    public long contentLength;
    public long serverFileId;
}
