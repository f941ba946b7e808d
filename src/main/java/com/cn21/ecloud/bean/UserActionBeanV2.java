/*
 * Plain holder. Nothing here keeps actionInfo and actionInfoMap in step, so whoever fills one must
 * fill the other.
 */
package com.cn21.ecloud.bean;

import java.util.Map;

/**
 * One user action kept for the action report: its key, its time (yyyy-MM-dd HH:mm:ss) and its
 * details, as a map and as that map's JSON text.
 */
public class UserActionBeanV2 {
    public String actionKey;
    public String actionTime;
    public String actionInfo;
    public Map<String, Object> actionInfoMap;
}
