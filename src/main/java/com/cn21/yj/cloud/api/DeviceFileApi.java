/*
 * Wraps three device-file requests: a paged file list, a file's URL by id, and a device's cloud
 * folder list. Each method builds a parameter map, passes it through RequestSigner.sign and posts
 * it to its own URL. Each names the reply class the response is parsed into before it reaches the
 * callback.
 */
package com.cn21.yj.cloud.api;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.cloud.model.CloudFileRes;
import com.cn21.yj.cloud.model.CloudFolderRes;
import com.cn21.yj.cloud.model.CloudVideoRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 设备文件相关
 */

public class DeviceFileApi {
    public static final String FILE_LIST_URL = AppConstants.baseUrl + "/device/getFileList";
    public static final String FILE_URL_BY_ID_URL = AppConstants.baseUrl + "/device/getFileUrlById";
    /**
     * The folder list is the only one of the three URLs on the v2 path.
     */
    public static final String CLOUD_FOLDER_LIST_URL = AppConstants.baseUrl + "/v2/cloud/getCloudFolderList";

    /**
     * 获取文件列表
     */
    public com.cn21.yj.app.net.RequestCall getFileList(String accessToken, String deviceCode, String path, int pageNum, int pageSize, int orderBy, Callback<CloudFileRes> callback) {
        // Unlike the optional parameters in the other APIs, deviceCode and path are put even when
        // null or empty.
        Map<String, String> data = new HashMap<>(256);
        data.put("accessToken", accessToken);
        data.put("deviceCode", deviceCode);
        data.put("path", path);
        // Numbers are sent as strings; appending an empty string converts them.
        data.put("orderBy", orderBy + "");
        // Paging is sent only for a positive pageNum, and pageSize is then ignored. For example,
        // pageNum 0 with pageSize 20 sends neither pageNo nor pageSize.
        if (pageNum > 0) {
            data.put("pageNo", pageNum + "");
            data.put("pageSize", pageSize + "");
        }
        data = RequestSigner.sign(data);
        // Returns the RequestCall from NetClient.post to the caller, whereas getCloudFolderList
        // discards it.
        return NetClient.post(FILE_LIST_URL, data, CloudFileRes.class, callback);
    }

    /**
     * 获取文件url
     */
    public com.cn21.yj.app.net.RequestCall getFileUrlById(String accessToken, String deviceCode, String fileId, Callback<CloudVideoRes> callback) {
        Map<String, String> data = new HashMap<>(256);
        data.put("accessToken", accessToken);
        data.put("id", fileId);
        data.put("deviceCode", deviceCode);
        data = RequestSigner.sign(data);
        return NetClient.post(FILE_URL_BY_ID_URL, data, CloudVideoRes.class, callback);
    }

    public void getCloudFolderList(String accessToken, String deviceCode, Callback<CloudFolderRes> callback) {
        Map<String, String> data = new HashMap<>(256);
        data.put("accessToken", accessToken);
        data.put("deviceCode", deviceCode);
        data = RequestSigner.sign(data);
        NetClient.post(CLOUD_FOLDER_LIST_URL, data, CloudFolderRes.class, callback);
    }
}
