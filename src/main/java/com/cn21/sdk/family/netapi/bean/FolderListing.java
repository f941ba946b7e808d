/*
 * Serializable listing of one folder's subfolders and files plus an int total; the constructor
 * creates both lists empty.
 */
package com.cn21.sdk.family.netapi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderListing implements Serializable {
    public FolderListing() {
        this.folders = new ArrayList<FolderInfo>();
        this.fileList = new ArrayList<File>();
    }
    
    /** 子目录列表 */
    public ArrayList<FolderInfo> folders;
    /** 当前目录下的文件列表*/
    public ArrayList<File> fileList;
    /** 总数总和 */
    public int count;
}
