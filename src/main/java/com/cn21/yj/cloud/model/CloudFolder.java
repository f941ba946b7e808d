/*
 * Plain record of one folder's id and name, kept as received.
 */
package com.cn21.yj.cloud.model;

/**
 * A day folder of a device's cloud recordings; packageName starts with the day as yyyyMMdd.
 */
public class CloudFolder {
    public String id;
    public String packageName;
}
