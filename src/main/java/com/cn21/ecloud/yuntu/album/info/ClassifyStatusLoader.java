/*
 * Contract for fetching classification status asynchronously, with the ClassifyStatusInfo
 * delivered through a TaskCallback.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;

public interface ClassifyStatusLoader {
    void load(ClassifyParams params, TaskCallback<ClassifyStatusInfo> callback);
}
