/*
 * Service-package description whose type and display label are derived from durationType instead
 * of being read as stored. getType overwrites the type field on each call, and getTypeName relies
 * on getType to choose its label.
 */
package com.cn21.yj.cloud.model;

public class CloudServicePackage {
    public int phoneId;

    /**
     * 服务包状态
     */
    public int status;

    public String startTime;
    public String endTime;

    public int packageId;
    public int durationType;//注意这个不是类型,是时间类型
    public String packageName;

    public String typeName;//显示给用户的服务包类型,例如:一次性套餐,包月套餐
    public int type;//0-一次性套餐;1-包月套餐

    public boolean hasSelected = false;

    /**
     * A durationType below 4 gives 0 and anything else gives 1. For example, durationType 3 stores
     * and returns 0, and durationType 4 stores and returns 1.
     */
    public int getType() {
        if (this.durationType < 4){
            this.type = 0;
        }else {
            this.type = 1;
        }
         return type;
    }
    /**
     * Returns the one-time label when getType yields 0 and the monthly label otherwise; the
     * typeName field itself is left unchanged.
     */
    public String getTypeName() {
        getType();
        if (getType() == 0){
            return "一次性套餐";
        }else{
            return "包月套餐";
        }
    }

    public CloudServicePackage() {

    }

    @Override
    public String toString() {
        return "CloudServicePackage{" +
                "phoneId=" + phoneId +
                ", status=" + status +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", packageName='" + packageName + '\'' +
                ", packageId=" + packageId +
                ", durationType=" + durationType +
                '}';
    }
}
