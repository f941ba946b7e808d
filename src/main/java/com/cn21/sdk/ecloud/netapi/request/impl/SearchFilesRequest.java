/*
 * Searches files by name keyword and returns the matches wrapped in a ListFiles. The constructor
 * turns its arguments into GET parameters. Optional arguments left null are omitted, while the
 * required ones are always sent. send adds the session headers, sends, and rejects a cancelled
 * request or a null reply. It parses the stream with SearchFileListAnalysis, closes it, and throws
 * ECloudResponseException on a failed parse. On success it copies the parsed list into a new
 * ListFiles.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.SearchFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 搜索文件接口
 */
public final class SearchFilesRequest extends RestfulRequest<ListFiles> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/searchFiles.action";
    private static final String ACTION_NAME = "searchFiles.action";
    
    /**
     * 查找文件
     * 
     * @param folderId - [可选] 文件夹id
     * @param filename - 文件名关键字
     * @param recursive - 是否递归查询
     * @param fileType - 文件类型，0表示文件，1表示目录
     * @param mediaType - 影音类型: 0-不限，1-音乐，2-视频，3-图片，4-文档
     * @param mediaAttr - 传1表示专辑，0表示音乐。
     * @param iconOption - 缩略图选项。0表示不需要缩略图。1 表示64*64大小，2表示256*256大小
     * @param orderBy - [可选] 排序字段，支持以下字段  filename artist Album  createdTime  rank folderId
     * @param descending - [可选] 排序方向，升序：false，降序：true
     * @param pageNum - [可选] 分页条件，页码
     * @param pageSize - [可选] 分页条件，每页条数
     */
    public SearchFilesRequest(Long folderId, String filename, Integer recursive, Integer fileType, 
    		Integer mediaType, Integer mediaAttr, Integer iconOption, String orderBy, Boolean descending, 
    		Integer pageNum, Integer pageSize) {
    	super("GET");
    	// folderId is omitted when null.
    	if (folderId != null) {
    		setRequestParam("folderId", String.valueOf(folderId));
		}
    	// filename is set as given, with no null or emptiness check.
    	setRequestParam("filename", filename);
    	// These five parameters are always sent. A null Integer goes through
    	// String.valueOf(Object) and becomes the text "null", so callers should pass real values.
    	setRequestParam("recursive", String.valueOf(recursive));
    	setRequestParam("fileType", String.valueOf(fileType));
    	setRequestParam("mediaType", String.valueOf(mediaType));
    	setRequestParam("mediaAttr", String.valueOf(mediaAttr));
    	setRequestParam("iconOption", String.valueOf(iconOption));
    	if (orderBy != null) {
    		setRequestParam("orderBy", orderBy);
		}
    	if (descending != null) {
    		// The Boolean is written as the literal text "true" or "false", and left out entirely
    		// when null.
    		setRequestParam("descending", descending ? "true" : "false");
		}
    	// Paging is optional. Each of pageNum and pageSize is added only when non-null,
    	// independently of the other.
    	if (pageNum != null) {
    		setRequestParam("pageNum", String.valueOf(pageNum));
		}
    	if (pageSize != null) {
    		setRequestParam("pageSize", String.valueOf(pageSize));
		}
    }
    
    @Override
    @SneakyThrows
    public ListFiles send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        SearchFileListAnalysis analysis = new SearchFileListAnalysis();
        Analysis.parser(analysis, response);        
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        // A fresh ListFiles is built on every call, and only its fileList is filled from the
        // parse.
        ListFiles files = new ListFiles();
        files.fileList = analysis._fileList;
        return files;
    }
}
