/*
 * Pairs a group date string with its covers. fileList starts null, so it must be set before use.
 */
package com.cn21.ecloud.bean;

import com.cn21.ecloud.analysis.bean.CoverFile;

import java.util.List;

/**
 * The cover pictures taken on one date (the group key, e.g. a month or a year).
 */
public class CoverFileDateBean {
    public String shootDate;
    public List<CoverFile> fileList;
}
