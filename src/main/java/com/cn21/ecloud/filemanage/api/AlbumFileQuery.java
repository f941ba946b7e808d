/*
 * Holds one album-picture request as public, serializable fields with no behavior of its own;
 * callers fill in whichever fields a given load needs.
 */
package com.cn21.ecloud.filemanage.api;

import com.cn21.ecloud.analysis.bean.Album;

import java.io.Serializable;

/**
 * 相册里面图片列表使用的请求
 */
public class AlbumFileQuery implements Serializable {

    public Album   album;

    public String  folderName;

    public long    albumId;

    public String  fileName;

    public String  md5;

    public long    fileSize;

    public long    createTime;

    public boolean deleted;

    public String  thumbUrl;

    public int     fileType;

    public long    groupSpaceId;

    public boolean isHomeSpace;

}
