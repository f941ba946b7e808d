/*
 * Account name plus storage figures and maximum file size, as boxed Longs that stay null until
 * set.
 */
package com.cn21.sdk.family.netapi.bean;

public class LoginAccount {
    /** 用户名 */
    public String loginName;
    /** 用户可用存储数 */
    public Long storageLimit;
    /** 用户已使用的存储数 */
    public Long storageUsed;
    /** 用户可用存储空间 */
    public Long storageTotal;
    /** 用户帐号空闲存储 */
    public Long storageFree;
    /** 最大文件限制 */
    public Long maxFilesize;
}
