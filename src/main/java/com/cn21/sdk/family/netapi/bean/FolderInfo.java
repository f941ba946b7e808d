/*
 * Serializable description of one folder: ids, name, dates, revision and absolute path.
 */
package com.cn21.sdk.family.netapi.bean;

import java.io.Serializable;

/**
 * 文件夹信息
 * 
 * 
 */
public class FolderInfo  implements Serializable 
{
    /** 文件夹Id */
    public long id;
    /** 文件夹名 */
    public String name;
    /** 父文件夹Id */
    public long parentFolderId;
    /** 创建日期 */
    public String createDate;
    /** 最后一次的操作日期 */
    public String lastOpTime;
    /** 当前文件夹的最新rev */
    public long rev;
    /**
     * Listing of this folder's contents; no constructor fills it, so it stays null unless
     * assigned.
     */
    public FolderListing folderListing;
    
    /** 文件夹绝对路径 */
    public String path;
}
