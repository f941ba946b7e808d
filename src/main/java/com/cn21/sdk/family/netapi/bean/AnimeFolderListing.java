/*
 * Holds one directory listing: its subfolders, its anime files and a total count, with both lists
 * created empty by the constructor.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.ArrayList;

public class AnimeFolderListing {
    public AnimeFolderListing() {
        this.folders = new ArrayList<FolderInfo>();
        this.fileList = new ArrayList<AnimeFile>();
    }
    
    /** 子目录列表 */
    public ArrayList<FolderInfo> folders;
    /** 当前目录下的文件列表 */
    public ArrayList<AnimeFile> fileList;
    /** 总数总和 */
    public long count;
}
