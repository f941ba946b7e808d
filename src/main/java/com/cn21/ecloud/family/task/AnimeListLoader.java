/*
 * Contract for fetching one page of a share's anime list, with the result or error delivered
 * through the callback.
 */
package com.cn21.ecloud.family.task;

import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;

public interface AnimeListLoader {

    void fetchList(FamilyQuery params,TaskCallback<FileSyncResult> callback);
}
