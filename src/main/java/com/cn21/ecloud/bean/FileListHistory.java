/*
 * Plain row holder. folderId and groupSpaceId are boxed Longs, so they can be null, while id is a
 * plain int.
 */
package com.cn21.ecloud.bean;

/**
 * When a folder's file list was last fetched: the folder (and group space) it belongs to, the
 * folder revision and last operation time the server gave, and the local refresh time
 * (yyyy-MM-dd HH:mm:ss). One row of the file list history table.
 */
public class FileListHistory {
    public int id;
    public Long folderId;
    public Long groupSpaceId;
    public String rev;
    public String lastOpTime;
    public String lastRefreshTime;
}
