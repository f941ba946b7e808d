/*
 * Pairs a date string with the list entries under it. The list starts null.
 */
package com.cn21.ecloud.bean;

import java.util.List;

/**
 * The cloud pictures of one date, as list entries.
 */
public class CloudEndPicBean {
    public String picOpTime;
    public List<FolderOrFile> fileList;
}
