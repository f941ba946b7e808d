/*
 * Declares three ways to download into a caller-supplied OutputStream: by family and file id, by a
 * ready download URL, or by gateway file path and name. Each takes a start and end byte range and
 * a DownloadObserver, returns a long, and may throw FamilyResponseException or IOException.
 */
package com.cn21.sdk.family.netapi;

import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;

import java.io.IOException;
import java.io.OutputStream;

public interface DownloadService extends BaseService<BasicServiceParams> {
   long downloadFamilyFile(long familyId, long fileId,long rangeFrom,long rangeEnd,OutputStream outputStream,DownloadObserver observer)throws FamilyResponseException, IOException;
   long downloadFamilyFile(String downloadUrl, long rangeFrom,long rangeEnd,OutputStream outputStream,DownloadObserver observer)throws FamilyResponseException, IOException;
   long downloadGatewayFile(String filePath, String fileName,long rangeFrom,long rangeEnd,OutputStream outputStream,DownloadObserver observer)throws FamilyResponseException, IOException;

   /**
    * onConnected fires once the connection is open and content begins; onProgress then reports the
    * file size together with the bytes downloaded so far.
    */
   interface DownloadObserver {
       /**
        * 连接已经正式打开并开始下载文件内容回调
        *
        * @param service                               网络服务提供者
        */
       void onConnected(DownloadService service);

       /**
        * 当前下载进度回调
        *
        * @param service                               网络服务提供者
        * @param totalBytes                            当前文件大小
        * @param downloadedBytes                       当前已下载字节数
        */
       void onProgress(DownloadService service, long totalBytes, long downloadedBytes);
   }
}
