/*
 * Declares uploads that take an UploadFile, the type that PlatformService's commitUpload and
 * commitUploadV2 return, and yield the resulting cloud File. The four entry points cover a whole
 * file from an offset, a single chunk with a retry count, a whole file, and a resume. An
 * UploadListener receives progress and commit callbacks with this service as their first argument.
 */
package com.cn21.ecloud.netapi;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public interface UploadService extends BaseService<RequestContextValues> {
    interface UploadListener {
        void onCommitFile(UploadService uploadService);

        void onProgress(UploadService uploadService, long completed, long total);
    }

    /**
     * Parameters name java.io.File in full because File in this file is imported as the cloud bean
     * type returned here.
     */
    File uploadFile(UploadFile uploadFile, java.io.File file, String md5, long offset, UploadListener uploadListener) throws ECloudResponseException, IOException, CancellationException;

    /**
     * retryCount is boxed and admits null; chunkName identifies the chunk file.
     */
    File uploadFileChunk(UploadFile uploadFile, java.io.File chunkFile, String chunkName, Integer retryCount, UploadListener uploadListener) throws ECloudResponseException, IOException, CancellationException;

    File uploadFileWithListener(UploadFile uploadFile, java.io.File file, String md5, UploadListener uploadListener) throws ECloudResponseException, IOException, CancellationException;

    File resumeUpload(UploadFile uploadFile, java.io.File uploadedFile, String md5, UploadListener uploadListener) throws ECloudResponseException, IOException, CancellationException;
}
