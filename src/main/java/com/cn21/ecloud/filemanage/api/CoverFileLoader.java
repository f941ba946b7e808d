/*
 * Declares one asynchronous cover-photo load that delivers a PhotoCoverList through the callback.
 */
package com.cn21.ecloud.filemanage.api;

import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.common.base.TaskCallback;

public interface CoverFileLoader {

    public void loadCoverFiles(CoverFileQuery query, TaskCallback<PhotoCoverList> callback);
}
