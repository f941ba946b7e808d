/*
 * Account figures: login name, total and available capacity, file size cap, mail usage, package
 * amount, province and family marker.
 */
package com.cn21.ecloud.analysis.bean;

public class UserInfo {
	public String loginName;//登陆账户名称
	public long capacity;//容量,单位：byte
	public long available;//容量,单位：byte
	public long maxFilesize;//最大文件限制,单位：M
	public long mail189UsedSize;//189邮箱用量,单位：byte
    public long orderAmount;//	套餐金额
    public String provinceCode;//	用户手机号所属省份
    public long hasFamily; //有家庭纬度
	
	/**
	 * Copies all eight fields while holding only this object's lock; the source is read without
	 * its own lock and must be non-null.
	 */
	public synchronized void copy(UserInfo userInfo) {
		this.loginName = userInfo.loginName;
		this.capacity = userInfo.capacity;
		this.available = userInfo.available;
		this.maxFilesize = userInfo.maxFilesize;
		this.mail189UsedSize = userInfo.mail189UsedSize;
        this. orderAmount = userInfo. orderAmount;
        this. provinceCode = userInfo. provinceCode;
        this. hasFamily = userInfo.hasFamily;
	}
}
