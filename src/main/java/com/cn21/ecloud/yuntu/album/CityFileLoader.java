/*
 * Contract for requesting a PicFileList asynchronously, described by CityFileParams and reported
 * through a TaskCallback.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;

public interface CityFileLoader {

    void load(CityFileParams params, TaskCallback<PicFileList> callback);

}
