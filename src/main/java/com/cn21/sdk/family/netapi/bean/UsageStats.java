/*
 * Holds today's and total upload and download amounts.
 */
package com.cn21.sdk.family.netapi.bean;

public class UsageStats {
    // 今日上传量
    public long todayUpload;
    // 今日下载量
    public long todayDownload;
    // 上传总量
    public long totalUpload;
    // 下载总量
    public long totalDownload;
}
