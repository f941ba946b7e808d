/*
 * Builds a GET search request from optional filters and runs it for an account session. The
 * constructor turns the arguments into query parameters, and run delegates to searchFiles.
 * searchFiles signs and executes the request, parses the response with FileListParser2, and
 * returns the search results as the children of a new RevisionInfo. Cancellation, a missing
 * response body and a parser-reported failure each end in an exception.
 */
package com.cn21.sdk.cloud.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.RevisionInfo;
import com.cn21.sdk.parser.FileListParser2;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;

final public class SearchFilesRequest extends BaseRequest<RevisionInfo> {

	@Override
	public RevisionInfo run(AccountSession accountSession) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return searchFiles(accountSession);
	}
	
	public SearchFilesRequest(Long folderId, String filename, Integer recursive, 
			Integer fileType, Integer mediaType, Integer mediaAttr, Integer iconOption,
			String orderBy, Boolean descending, Integer numOfPage, Integer pageSize) {
		super("GET");
		
		if(folderId!=null)
			this.addParam("folderId", String.valueOf(folderId));
		
		// Unlike the null-checked parameters, these six are always added; String.valueOf turns a
		// null Integer into the text "null", while filename is passed as given.
		this.addParam("filename", filename);
		this.addParam("recursive", String.valueOf(recursive));
		this.addParam("fileType", String.valueOf(fileType));
		this.addParam("mediaType", String.valueOf(mediaType));
		this.addParam("mediaAttr", String.valueOf(mediaAttr));
		this.addParam("iconOption", String.valueOf(iconOption));
		
		if(orderBy!=null)
		this.addParam("orderBy", orderBy);		
		
		if(descending!=null)
			this.addParam("descending", descending?"true":"false");
		
		// numOfPage is sent under the parameter name pageNum.
		if(numOfPage!=null)
			this.addParam("pageNum", String.valueOf(numOfPage));
		
		if(pageSize!=null)
			this.addParam("pageSize", String.valueOf(pageSize));
	}
	
	public RevisionInfo searchFiles(AccountSession accountSession) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		// Signing for the searchFiles.action name happens before execute sends the request.
		signRequest(accountSession, "searchFiles.action");
		InputStream in = execute("http://api.cloud.example/searchFiles.action");

		if (mbCancelled)
			throw new CancellationException();

		if (in == null)
			throw new ApiException("No response content!");

		FileListParser2 folderParser = new FileListParser2();
		
		ResponseParser
				.parse(folderParser, in);
		in.close();

		// A failed parse status becomes an ApiException carrying the parsed status code and
		// message.
		if (folderParser.succeeded() == false)
			throw new ApiException(folderParser.status._code,
					folderParser.status._message);

		RevisionInfo remotePath = new RevisionInfo();
		remotePath.children = folderParser.searchResult;

		return remotePath;
	}
}
