/*
 * Pairs a date string with its photos. fileList starts null, not empty.
 */
package com.cn21.ecloud.bean;

import com.cn21.ecloud.analysis.bean.PhotoFile;

import java.util.List;

/**
 * The cloud photos of one date.
 */
public class CloudPhotoDateBean {
    public String picOpTime;
    public List<PhotoFile> fileList;
}
