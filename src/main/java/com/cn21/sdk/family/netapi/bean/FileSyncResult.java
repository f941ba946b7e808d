/*
 * Pairs the newest revision seen in a sync with the folder listing fetched.
 */
package com.cn21.sdk.family.netapi.bean;

public class FileSyncResult {
    /** 最后一次同步的文件夹的最新rev */
    public long lastRev;
    /** 目录信息以及目录下的直属子文件和文件夹信息 */
    public AnimeFolderListing listing;
}
