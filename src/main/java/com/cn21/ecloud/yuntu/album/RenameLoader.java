/*
 * Contract for renaming a tag asynchronously, with the server's BaseResult reported through a
 * TaskCallback.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

public interface RenameLoader {

    void rename(RenameParams params, TaskCallback<BaseResult> callback);

}
