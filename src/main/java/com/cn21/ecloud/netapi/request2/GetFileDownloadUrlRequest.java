/*
 * Asks the service for a download URL for one file and returns just that URL string. The three
 * constructors choose which parameters go out. One sends a bare fileId, one adds shortUrl and an
 * optional flag, and one also adds dt plus optional shareId and groupSpaceId. executeRequest
 * forwards to getFileDownloadUrl. That method opens getFileDownloadUrl.action, parses the reply
 * with a FileDownloadUrlHandler and unwraps the URL from its downloadUrl object.
 */
package com.cn21.ecloud.netapi.request2;

import android.text.TextUtils;

import com.cn21.ecloud.analysis.FileDownloadUrlHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class GetFileDownloadUrlRequest extends ApiRequest<String> {

    @Override
    public String executeRequest(Session session) throws ECloudResponseException,
            ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
        return getFileDownloadUrl(session);
    }

    public GetFileDownloadUrlRequest(long fileId) {
        super("GET");
        addParam("fileId", String.valueOf(fileId));
    }

    /**
     * 获取个人网盘文件下载链接
     */
    public GetFileDownloadUrlRequest(long fileId, boolean shortUrl, String flag) {
        super("GET");
        addParam("fileId", String.valueOf(fileId));
        // shortUrl is sent as the text "true" or "false"; flag is left out when it is null or
        // empty.
        addParam("shortUrl", String.valueOf(shortUrl));
        if (!TextUtils.isEmpty(flag)) {
            addParam("flag", String.valueOf(flag));
        }
    }

    /**
     * 获取家庭云/个人分享文件/组空间 下载链接
     *
     * @param fileId       文件id
     */
    public GetFileDownloadUrlRequest(long fileId, long dt, Long shareId, Long groupSpaceId, boolean shortUrl,
                                     String flag) {
        super("GET");
        addParam("fileId", String.valueOf(fileId));
        // dt and shortUrl are always sent, while shareId and groupSpaceId are sent only when
        // non-null. For example (5, 1, null, 9L, false, "") sends fileId=5, dt=1, shortUrl=false
        // and groupSpaceId=9, with no shareId or flag.
        addParam("dt", String.valueOf(dt));
        addParam("shortUrl", String.valueOf(shortUrl));
        if (shareId != null) {
            addParam("shareId", String.valueOf(shareId));
        }
        if (groupSpaceId != null) {
            addParam("groupSpaceId", String.valueOf(groupSpaceId));
        }

        if (!TextUtils.isEmpty(flag)) {
            addParam("flag", String.valueOf(flag));
        }
    }

    public String getFileDownloadUrl(Session session) throws ECloudResponseException, ClientProtocolException,
            IOException, CancellationException, IllegalArgumentException {
        InputStream ins;
        applyHeaderArg(session, "getFileDownloadUrl.action");
        ins = openResponseStream("https://api.cloud.example/getFileDownloadUrl.action");
        if (mbCancelled) {
            throw new CancellationException();
        }
        if (ins == null) {
            throw new ECloudResponseException("No response content!");
        }
        FileDownloadUrlHandler fileDownloadUrlHandler = new FileDownloadUrlHandler();
        ResponseParser2.parseXml(fileDownloadUrlHandler, ins);
        ins.close();

        // A failure is taken from the handler's success flag, not from whether downloadUrl was
        // filled in.
        if (!fileDownloadUrlHandler.succeeded()) {
            throw new ECloudResponseException(fileDownloadUrlHandler.error.code, fileDownloadUrlHandler.error.message);
        }
        // Only the fileDownloadUrl field of the parsed downloadUrl object reaches the caller.
        return fileDownloadUrlHandler.downloadUrl.fileDownloadUrl;
    }

}
