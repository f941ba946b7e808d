/*
 * Contract for submitting a user account asynchronously, reporting the BaseResult through a
 * TaskCallback.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

public interface AccountLoader {
    void load(AccountParams params, TaskCallback<BaseResult> callback);
}
