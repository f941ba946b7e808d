/*
 * Plain data holder for one transferTable row, as built by TransferDao's insertRecord and its
 * TransferCursor.
 */
package com.cn21.ecloud.download.store;

public final class TransferRecord {
    public long recId; /** 主键 */
    public String taskName;
    public int transferType;
    public int lastState;
    public long createTime;
    public String contextString;
    public String md5;
    public String localFilePath;
    public long uploadFolderId;
}
