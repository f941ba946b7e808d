/*
 * Plain holder for one cloud file's id, name, times, byte size and icon URL.
 */
package com.cn21.yj.cloud.model;

public class CloudFile{
    public String id;
    public String name;
    public String createDate;//创建时间
    public String lastOpTime;
    public long size;
    public String iconUrl;

    public CloudFile() {
    }
}
