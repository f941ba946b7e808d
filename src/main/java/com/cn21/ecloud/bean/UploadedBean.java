/*
 * Record of an uploaded file; two records match when both the local path and the hash match.
 */
package com.cn21.ecloud.bean;

/**
 * 表示保存已传文件
 */
public class UploadedBean {

    public String fileHash;		//文件的MD5
    public String fileLocalPath; 	// 文件本地路径
    public long uploadTimeMs; 	// 文件上传时间戳

    /**
     * Both fields are compared null-safely: two nulls count as equal, but a null and a value do
     * not.
     */
    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof UploadedBean)) {
            return false;
        }
        UploadedBean other = (UploadedBean) o;
        boolean localPathEquals;
        if (this.fileLocalPath == null) {
            localPathEquals = (other.fileLocalPath == null);
        } else {
            localPathEquals = this.fileLocalPath.equals(other.fileLocalPath);
        }
        boolean hashEquals;
        if (this.fileHash == null) {
            hashEquals = (other.fileHash == null);
        } else {
            hashEquals = this.fileHash.equals(other.fileHash);
        }
        return (localPathEquals && hashEquals);
    }

    /**
     * Uses the same two fields as equals, computing path hash times 31 plus file hash with 0 for
     * null, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        int result = (fileLocalPath == null) ? 0 : fileLocalPath.hashCode();
        result = 31 * result + ((fileHash == null) ? 0 : fileHash.hashCode());
        return result;
    }
}
