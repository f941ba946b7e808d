/*
 * Searches a family's files through the searchFiles action and returns the result as a
 * FolderListing. The constructor maps each non-null filter, sort and paging argument to a GET
 * parameter; familyId is always present. execute forwards to runSearchFiles, which sets the API
 * path, sends the request, parses the XML reply with FileListHandler and returns the listing that
 * handler built. A missing body, or a failure reported in the reply header, becomes an
 * ApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.FolderListing;
import com.cn21.sdk.family.netapi.parser.FileListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class SearchFiles extends BaseRequest<FolderListing> {

    @Override
    public FolderListing execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runSearchFiles(sessionInfo);
    }

    /**
     * Every boxed argument is optional: null means that parameter is not sent at all. Integer and
     * Long values are sent as decimal text, so a pageNum of 2 becomes "2".
     */
    public SearchFiles(long familyId, Long folderId,
            String fileName, Integer recursive, Integer fileType,
            Integer mediaType, Integer iconOption, Integer orderBy,
            Boolean descending, Integer pageNum, Integer pageSize) {
        super("GET");

        this.addParam("familyId", String.valueOf(familyId));
        if (folderId != null) {
            this.addParam("folderId", String.valueOf(folderId));
        }
        // TextUtils.isEmpty covers both null and the empty string, so a blank name adds no
        // fileName parameter.
        if (!TextUtils.isEmpty(fileName)) {
            this.addParam("fileName", fileName);
        }
        if (recursive != null) {
            this.addParam("recursive", String.valueOf(recursive));
        }
        if (fileType != null) {
            this.addParam("fileType", String.valueOf(fileType));
        }
        if (mediaType != null) {
            this.addParam("mediaType", String.valueOf(mediaType));
        }
        if (iconOption != null) {
            this.addParam("iconOption", String.valueOf(iconOption));
        }
        if (orderBy != null) {
            this.addParam("orderBy", String.valueOf(orderBy));
        }
        if (descending != null) {
            // The Boolean is written as the literal text true or false. Unboxing cannot throw here
            // because null was ruled out just above.
            this.addParam("descending", descending ? "true" : "false");
        }
        if (pageNum != null) {
            this.addParam("pageNum", String.valueOf(pageNum));
        }
        if (pageSize != null) {
            this.addParam("pageSize", String.valueOf(pageSize));
        }
    }

    public FolderListing runSearchFiles(
            SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        
        this.applyApiPath(sessionInfo, "family/file/searchFiles.action");
        
        InputStream is = this.send("http://gateway.example/family/file/searchFiles.action");

        // Cancellation is checked before the stream, so it takes precedence over any response.
        if (this.mbCancelled) {
            throw new CancellationException();
        }
        
        if (is == null) {
            throw new ApiException("No response content!");
        }

        FileListHandler handler = new FileListHandler();
        ResponseParser2.parse(handler, is);
        is.close();
        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }
        // Returns the searchFileList field that the handler filled while parsing. This is read
        // only after the header check has passed.
        return handler.searchFileList;
    }
}
