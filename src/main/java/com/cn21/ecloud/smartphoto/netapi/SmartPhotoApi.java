/*
 * Wraps each smart-photo call in a request object that shares one HttpClient, and tracks the call
 * in progress so release() can cancel it. Each public method builds its request and passes it to
 * run, together with the method reference that performs it. run registers the request through
 * begin, sends it, and always clears it through end. After release() the instance is finished:
 * later calls fail in begin with CancellationException.
 */
package com.cn21.ecloud.smartphoto.netapi;

import com.cn21.ecloud.smartphoto.netapi.bean.AnalysisStatus;
import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;
import com.cn21.ecloud.smartphoto.netapi.yuntu.AnalysisStatusRequest;
import com.cn21.ecloud.smartphoto.netapi.yuntu.ApplyClassifyRequest;
import com.cn21.ecloud.smartphoto.netapi.yuntu.ClassifyStatusRequest;
import com.cn21.ecloud.smartphoto.netapi.yuntu.RenameFaceAlbumRequest;
import com.cn21.ecloud.smartphoto.netapi.yuntu.TagCoverListRequest;
import com.cn21.ecloud.smartphoto.netapi.yuntu.TagFileListRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * The smart-photo calls of a family: classification opt-in and status, analysis status, person and
 * place albums and their photos, renaming an album. One call at a time; release() cancels it.
 */
public class SmartPhotoApi {

	private final HttpClient httpClient;
	/**
	 * The request in flight, or null; guarded by this, set in begin and cleared in end.
	 */
	private ApiRequest current;
	private volatile boolean released;

	public SmartPhotoApi() {
		httpClient = new DefaultHttpClient();
		// Timeouts are in milliseconds: 15 seconds to connect, and 20 seconds without data while
		// reading before the call fails.
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
	}

	/**
	 * released is checked and current is published under one lock. So release() either sees this
	 * request and cancels it, or has already set released, in which case this call throws.
	 */
	private synchronized void begin(ApiRequest request) {
		if (released) {
			throw new CancellationException();
		}
		request.setHttpClient(httpClient);
		current = request;
	}

	private synchronized void end() {
		current = null;
	}

	/**
	 * Lets each public method pass the request's own method as a reference.
	 */
	private interface Send<R extends ApiRequest, T> {
		T send(R request) throws ApiResponseException, IOException;
	}

	private <R extends ApiRequest, T> T run(R request, Send<R, T> send) throws ApiResponseException, IOException {
		begin(request);
		try {
			return send.send(request);
		} finally {
			// Runs in finally, so current is cleared whether the call returns or throws, and
			// release() never aborts a finished request.
			end();
		}
	}

	public ClassifyStatusInfo getClassifyStatus(long familyId) throws ApiResponseException, IOException {
		return run(new ClassifyStatusRequest(familyId), ClassifyStatusRequest::getClassifyStatus);
	}

	public BaseResult submitUserAccount(long familyId, String userAccount) throws ApiResponseException, IOException {
		return run(new ApplyClassifyRequest(familyId, userAccount), ApplyClassifyRequest::applyClassify);
	}

	public AnalysisStatus getAnalysisStatus(long familyId) throws ApiResponseException, IOException {
		return run(new AnalysisStatusRequest(familyId), AnalysisStatusRequest::getAnalysisStatus);
	}

	public TagCoverList getTagCoverList(long familyId, String bigClassId, int pageSize, String lastItemId)
			throws ApiResponseException, IOException {
		return run(new TagCoverListRequest(familyId, bigClassId, pageSize, lastItemId), TagCoverListRequest::getTagCoverList);
	}

	public PicFileList getPicFileList(long familyId, String bigClassId, String classId, String beginDate,
			String endDate, Long pageSize, String lastItemId) throws ApiResponseException, IOException {
		return run(new TagFileListRequest(familyId, bigClassId, classId, beginDate, endDate,
				pageSize, lastItemId), TagFileListRequest::getTagFileListByTime);
	}

	public BaseResult renameTag(long familyId, String bigClassId, String classId, String newName)
			throws ApiResponseException, IOException {
		return run(new RenameFaceAlbumRequest(familyId, bigClassId, classId, newName), RenameFaceAlbumRequest::renameFaceAlbum);
	}

	/**
	 * Cancels the running call; later calls throw CancellationException.
	 */
	public void release() {
		// current is read under the lock, but cancel() runs outside it, so this object's lock is
		// not held while the request takes its own lock and aborts.
		ApiRequest running;
		synchronized (this) {
			released = true;
			running = current;
		}
		if (running != null) {
			running.cancel();
		}
	}
}
