/*
 * Holds phone file entries in a list the constructor creates empty.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.ArrayList;

/**
 * 手机文件列表
 * 
 * 
 */
public class LocalFileList {
    public LocalFileList() {
        files = new ArrayList<LocalFile>();
    }

    /** 文件列表 */
    public ArrayList<LocalFile> files;

}
