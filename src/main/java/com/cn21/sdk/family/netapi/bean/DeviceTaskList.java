/*
 * Holds device tasks and a total count; count is set apart from the list and is not derived from
 * its size.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceTaskList {
    public List<DeviceTaskInfo> tasks;
    
    public long count;

    public DeviceTaskList() {
        tasks = new ArrayList<DeviceTaskInfo>();
    }
}
