/*
 * Implements the PlatformService calls for listing, folders, download URLs, upload creation and
 * deletion by building one request object per call and passing it, with the held AccountSession,
 * to the inherited execute method. Each public method is a thin wrapper with no logic of its own
 * between the arguments and the request. The only state is the session, which setSession replaces,
 * and a ReportCounters object that the constructor seeds with the three timeouts from AppConfig
 * before any call can be made.
 */
package com.cn21.sdk.request;

import com.cn21.sdk.cloud.request.BatchDownloadUrlRequest;
import com.cn21.sdk.cloud.request.CreateFolderRequest;
import com.cn21.sdk.cloud.request.CreateUploadFileRequest;
import com.cn21.sdk.cloud.request.DeleteFileRequest;
import com.cn21.sdk.cloud.request.DeleteFolderRequest;
import com.cn21.sdk.cloud.request.GetFileDownloadUrlRequest;
import com.cn21.sdk.cloud.request.GetFolderInfoRequest;
import com.cn21.sdk.cloud.request.GetUploadFileStatusRequest;
import com.cn21.sdk.cloud.request.ListFilesRequest;
import com.cn21.sdk.cloud.request.SearchFilesRequest;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.DownloadInfoList;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.RevisionInfo;
import com.cn21.sdk.model.UploadCheckInfo;
import com.cn21.sdk.model.UploadInitInfo;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.service.PlatformService;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * 文件接口类
 * 
 */
public final class FileApi extends BaseApi<ReportCounters> implements
		PlatformService {
	/**
	 * The three timeouts are copied from AppConfig once, when the class is initialized, so changes
	 * made to AppConfig after that are not seen by instances created later.
	 */
	private static final int connectTimeout;

	private static final int readTimeout;

	private static final int writeTimeout;
	private AccountSession session;

	static {
		connectTimeout = AppConfig.connectTimeout;
		readTimeout = AppConfig.readTimeout;
		writeTimeout = AppConfig.writeTimeout;
	}

	/**
	 * The counters take the timeouts in the order connect, read, write as first, second and third
	 * value, and are handed to the base class through setReportCounters.
	 */
	public FileApi(AccountSession session) {
		this.session = session;
		reportCounters = new ReportCounters();
		reportCounters.setFirstValue(connectTimeout);
		reportCounters.setSecondValue(readTimeout);
		reportCounters.setThirdValue(writeTimeout);
		setReportCounters(reportCounters);
	}

	/**
	 * reset() from the base class runs before the new session is stored, so requests sent after
	 * this call use the new session.
	 */
	public void setSession(AccountSession session) {
		reset();
		this.session = session;
	}

	@Override
	public RevisionInfo listFiles(Long folderId, int pageIndex, int pageSize,
			int sortBy, int order, String searchType, Boolean withUrl,
			Integer groupId, Integer dimension) throws ApiException,
			IOException, CancellationException {
		// The second argument of ListFilesRequest is fixed at 0; every other argument passes
		// through unchanged, and nulls in the boxed parameters reach the request as they are.
		return execute(new ListFilesRequest(folderId, 0, pageIndex, pageSize,
				sortBy, order, searchType, withUrl, groupId, dimension),
				session);
	}

	@Override
	public String getDownloadUrl(long fileId) throws ApiException, IOException,
			CancellationException {

		// Delegates with 0 as the share flag, so both entry points end in the same
		// GetFileDownloadUrlRequest.
		return queryUrl(fileId, 0);
	}

	public String queryUrl(long fileId, int sharToFirend) throws ApiException,
			IOException, CancellationException {
		return execute(new GetFileDownloadUrlRequest(fileId, sharToFirend),
				session);
	}

	@Override
	public FolderInfo getFolderByName(Long parentDirId, final String folderName)
			throws ApiException, IOException, CancellationException {
		// Sends a CreateFolderRequest with null in the second slot and folderName in the third,
		// the slot that getFolderByNameAndPath fills with addToFolder.
		return execute(
				new CreateFolderRequest(parentDirId, null, folderName), session);
	}

	@Override
	public FolderInfo getFolderByNameAndPath(Long parentDirId,
			String folderName, String addToFolder) throws ApiException,
			IOException, CancellationException {
		return execute(new CreateFolderRequest(parentDirId, folderName,
				addToFolder), session);
	}

	@Override
	public UploadInitInfo createFile(Long parentDirId, Long localPathId,
			String filename, long filesize, String hashString,
			long lastModifyTime, String crc, int bakFileTexture)
			throws ApiException, IOException, CancellationException {
		// Fixes the backup type at 0 and forwards every other argument unchanged to
		// createFileWithMode.
		return createFileWithMode(parentDirId, localPathId, filename, filesize,
				hashString, lastModifyTime, crc, bakFileTexture, 0);

	}

	@Override
	public UploadInitInfo createFileWithMode(Long parentDirId,
			Long localPathId, String filename, long filesize,
			String hashString, long lastModifyTime, String crc,
			int bakFileTexture, int backuptype) throws ApiException,
			IOException, CancellationException {
		return execute(new CreateUploadFileRequest(parentDirId, localPathId,
				filename, filesize, hashString, lastModifyTime, crc,
				bakFileTexture, backuptype), session);
	}

	@Override
	public UploadCheckInfo getFileById(long fileId) throws ApiException,
			IOException, CancellationException {
		// Returns the upload status of a file; FileUploader.uploadFile calls this on a
		// PlatformService to learn how many bytes the server holds and where to send the rest.
		return execute(new GetUploadFileStatusRequest(fileId), session);
	}

	@Override
	public void deleteFolder(long folderId) throws ApiException, IOException,
			CancellationException {
		// The second argument false is passed to DeleteFolderRequest here, and deleteFile passes
		// the same value to DeleteFileRequest.
		execute(new DeleteFolderRequest(folderId, false), session);
	}

	@Override
	public void deleteFile(long fileId) throws ApiException, IOException,
			CancellationException {
		execute(new DeleteFileRequest(fileId, false), session);
	}

	@Override
	public FolderInfo getFolderById(long folderId) throws ApiException,
			IOException, CancellationException {
		// This overload builds GetFolderInfoRequest from the numeric id; getFolderByPath uses the
		// string overload of the same request.
		return execute(new GetFolderInfoRequest(folderId), session);
	}

	@Override
	public FolderInfo getFolderByPath(String folderPath) throws ApiException,
			IOException, CancellationException {
		return execute(new GetFolderInfoRequest(folderPath), session);
	}

	@Override
	public DownloadInfoList getFileInfos(long[] fileIds, boolean withUrl)
			throws ApiException, IOException, CancellationException {
		// Fetches info for all given ids in one BatchDownloadUrlRequest; withUrl is forwarded
		// unchanged.
		return execute(new BatchDownloadUrlRequest(fileIds, withUrl), session);
	}

	@Override
	public RevisionInfo listMediaFiles(Long mediaType, String key,
			Integer pageIndex, Integer pageSize, Integer width, Integer height,
			Integer accuracy, String sortDirection, boolean withUrl, Integer groupOrder, Integer groupSize)
			throws ApiException, IOException, CancellationException {
		// Only withUrl is boxed here; the other optional parameters are already boxed and pass
		// through unchanged, so a null stays null.
		return execute(new SearchFilesRequest(mediaType, key, pageIndex,
				pageSize, width, height, accuracy, sortDirection,
				Boolean.valueOf(withUrl), groupOrder, groupSize), session);
	}

}
