package com.cn21.sdk.family.netapi;

import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;

import java.io.IOException;

/**
 * 该上传服务用于：上传封装
 */
public interface UploadService extends BaseService<BasicServiceParams> {

    /**
     * 上传文件
     * @param familyId 家庭云Id
     * @param folderId 上传到的目录Id
     * @param uploadFile 上传的本地文件
     * @param uploadTaskId 上传任务Id
     * @param observer 上传进度监听器
     * @return File 上传成功返回创建的file信息;
     * @throws FamilyResponseException
     */
    File uploadFileToFamily(long familyId, long folderId, java.io.File uploadFile, String uploadTaskId, UploadObserver observer) throws FamilyResponseException, IOException;

    /**
     * 上传文件(指定创建者)
     * @param folderId
     * @param ownerUserId 所属用户的Id
     * @param uploadFile
     * @param uploadTaskId
     * @param observer
     * @return
     * @throws FamilyResponseException
     */
    File putFileToFamily(long folderId, Long ownerUserId, java.io.File uploadFile, String uploadTaskId, UploadObserver observer) throws FamilyResponseException, IOException;

    /**
     *
     * @param serverHost
     * @param folderId
     * @param file
     * @param fileName
     * @param digest
     * @param length
     * @param observer
     * @return
     * @throws FamilyResponseException
     * @throws IOException
     */
    String uploadFileToGateway(String serverHost, String folderId, java.io.File file, String fileName, String digest, long length, UploadObserver observer)
            throws FamilyResponseException, IOException;

    /**
     * Each callback receives the service doing the upload, so one observer can serve several
     * services.
     */
    interface UploadObserver {

        void onPreparing(UploadService uploadService);

        /**
         * uploadSize is a long, so values beyond the int range fit.
         */
        void onProgress(UploadService uploadService, long uploadSize);

        void onCommitFile(UploadService uploadService);
    }
}
