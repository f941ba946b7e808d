/*
 * Describes one file on the phone: paths, name, date, type, size, free space, preview link and
 * media type, with a toString that prints them all on one line for logging.
 */
package com.cn21.sdk.family.netapi.bean;

/**
 * 手机文件信息
 *
 * 
 */
public class LocalFile {
    /** 文件全路径信息*/
    public String filefullpath;

    /** 文件名*/
    public String fileName;

    /** 父目录信息*/
    public String parentDir;

    /** 索引*/
    public int index;

    /** 最后修改时间*/
    public String date;

    /** 文件类型*/
    public int fileType;

    /** 根目录或驱动器类型*/
    public int rootOrDriver;

    /**当前目录的全路径*/
    public String curDir;

    /** 文件大小*/
    public long size;

    /** 手机剩余可用空间*/
    public long freeSpace;

    /** 缩放图 */
    public String previewUrl;
    
    /** MediaType*/
    public int mediaType;

    @Override
    public String toString() {
        // Concatenates every field into one line; null strings print as the text null, and numbers
        // are quoted as written, so a size of 1024 appears as size='1024'.
        return "LocalFile:{" +
                "filefullpath='" + filefullpath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", parentDir='" + parentDir + '\'' +
                ", index=" + index +
                ", date='" + date + '\'' +
                ", fileType=" + fileType +
                ", rootOrDriver=" + rootOrDriver +
                ", curDir='" + curDir + '\'' +
                ", size='" + size + '\'' +
                ", freeSpace='" + freeSpace + '\'' +
                ", mediaType=" + mediaType + '\'' +
                ", previewurl='" + previewUrl +
                '}';
    }
}
