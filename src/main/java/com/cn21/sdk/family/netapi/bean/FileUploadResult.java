package com.cn21.sdk.family.netapi.bean;

/**
 * 文件上传结果
 * 
 * 
 */
public class FileUploadResult 
{
    /** 上传文件都ID */
    public long uploadFileId;
    /** 文件上传地址 */
    public String fileUploadUrl;
    /** 文件提交地址 */
    public String fileCommitUrl;
    
    /** 文件数据已存在标记 */
    public boolean fileDataExists;
}
