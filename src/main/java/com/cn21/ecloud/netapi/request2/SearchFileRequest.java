/*
 * Searches a folder for files and folders with a POST to searchFile.action and returns the parsed
 * FileList. The constructor always sends the folder, the recursion flag and the type, media and
 * icon filters. It adds the name, sort and paging parameters only when they are non-null.
 * searchFile then opens the reply, rejects cancellation or an empty body, and lets FileListParser
 * build the list, failing with the parser's code and message when its result is unsuccessful.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.FileListParser;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class SearchFileRequest extends ApiRequest<FileList> {
	
	@Override
	public FileList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return searchFile(session);
	}
	
	/**
	 * 搜索指定文件夹内的文件或文件夹列表
	 * @param folderId 指定的文件夹
	 * @param filename 文件(夹)名，为null时不传
	 * @param recursive 是否递归搜索
	 * @param fileType 文件类型过滤类型
	 * @param iconOption 图标参数
	 * @param mediaType 媒体类型
	 * @param mediaAttr 媒体属性
	 * @param orderBy 排序类别，为null时不传
	 * @param descending true/false-降序/升序，为null时不传
	 * @param pageNum 文件列表分页索引，为null时不传
	 * @param pageSize 文件列表分页大小，为null时不传
	 */
	public SearchFileRequest(long folderId, String filename, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) {
		super("POST");
		// The int arguments are always sent as decimal text, zeros included. For example, folderId
		// 5, recursive 1, all four filters 0, filename and orderBy null, descending true, pageNum
		// 1 and pageSize 30 send folderId=5, recursive=1, fileType=0, mediaType=0, mediaAttr=0,
		// iconOption=0, descending=true, pageNum=1 and pageSize=30.
		addParam("folderId", String.valueOf(folderId));
		addParam("recursive", String.valueOf(recursive));
		addParam("fileType", String.valueOf(fileType));
		addParam("mediaType", String.valueOf(mediaType));
		addParam("mediaAttr", String.valueOf(mediaAttr));
		addParam("iconOption", String.valueOf(iconOption));
		if (filename != null) {
			addParam("filename", filename);
		}
		if (orderBy != null) {
			addParam("orderBy", orderBy);
		}
		if (descending != null) {
			// The boxed Boolean lets null mean the parameter is left out; a set value is written
			// as the literal true or false.
			addParam("descending", descending ? "true" : "false");
		}
		if (pageNum != null) {
			addParam("pageNum", String.valueOf(pageNum));
		}
		if (pageSize != null) {
			addParam("pageSize", String.valueOf(pageSize));
		}
	}
	
	public FileList searchFile(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "searchFile.action");
		
		InputStream in = openResponseStream("http://gateway.example/searchFile.action");
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		FileListParser fileListParser = new FileListParser();
		ResponseParser2.parseXml(fileListParser, in);
		in.close();
		if (!fileListParser.succeeded()) {
			throw new ECloudResponseException(fileListParser.result.code, fileListParser.result.message);
		}
		
		return fileListParser.fileList;
	}
}
