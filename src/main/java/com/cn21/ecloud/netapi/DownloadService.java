/*
 * Declares a ranged download that writes into an OutputStream and reports to a listener.
 * getContentLength exposes a length for the service.
 */
package com.cn21.ecloud.netapi;

import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

public interface DownloadService extends BaseService<RequestContextValues> {
    long getContentLength();

    interface DownloadListener2 {
        void onDownloadStart(DownloadService downloadService);

        void onDownloadProgress(DownloadService downloadService, long completed, long total);
    }

    /**
     * Writes the bytes between start and end to outputStream and returns a long. The listener's
     * onDownloadStart and onDownloadProgress receive this service together with completed and
     * total counts.
     */
    long download(String url, long start, long end, OutputStream outputStream, DownloadListener2 downloadListener2) throws ECloudResponseException, IOException, CancellationException;
}
