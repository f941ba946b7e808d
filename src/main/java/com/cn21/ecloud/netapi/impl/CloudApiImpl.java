/*
 * Implements PlatformService by turning each call into one request object from the request2 or
 * request.api packages and handing it, together with the current Session, to the inherited execute
 * method, returning whatever execute yields. The session field is the only state the methods
 * share: the constructor stores it, setSession replaces it after calling the inherited reset, and
 * every method reads the field at the moment it is called. Checked exceptions from execute
 * (ECloudResponseException, IOException, CancellationException) pass through unchanged. Only
 * updateHeadPortrait checks its argument before a request is built; every other method forwards
 * its parameters as given.
 */
package com.cn21.ecloud.netapi.impl;

import android.graphics.Bitmap;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.AlbumFileList;
import com.cn21.ecloud.analysis.bean.AlbumList;
import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.analysis.bean.BeSharedFileList;
import com.cn21.ecloud.analysis.bean.CloudDynamicList;
import com.cn21.ecloud.analysis.bean.ExchangeResult;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.GrantCoinResult;
import com.cn21.ecloud.analysis.bean.MsgTagsResult;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.analysis.bean.PhotoFileList;
import com.cn21.ecloud.analysis.bean.PhotoOpenLog;
import com.cn21.ecloud.analysis.bean.SelfMessageList;
import com.cn21.ecloud.analysis.bean.ShareFileDetails;
import com.cn21.ecloud.analysis.bean.ShareFileList;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.analysis.bean.TaskList;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.analysis.bean.UserSignResult;
import com.cn21.ecloud.analysis.bean.WeiboBind;
import com.cn21.ecloud.bean.ActionRptResult;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.api.MoveFileRequest;
import com.cn21.ecloud.netapi.request.api.TagFilesRequest;
import com.cn21.ecloud.netapi.request2.AddFileToAlbumRequest;
import com.cn21.ecloud.netapi.request2.BatchCancelStarFile;
import com.cn21.ecloud.netapi.request2.BatchDeleteFile;
import com.cn21.ecloud.netapi.request2.BatchMoveFile;
import com.cn21.ecloud.netapi.request2.BatchSaveFile;
import com.cn21.ecloud.netapi.request2.CancelSafeMobile;
import com.cn21.ecloud.netapi.request2.CancelStarFile;
import com.cn21.ecloud.netapi.request2.ActivateShareLinkRequest;
import com.cn21.ecloud.netapi.request2.CopyShareFile;
import com.cn21.ecloud.netapi.request2.CreateAlbum;
import com.cn21.ecloud.netapi.request2.CreateFolderRequest;
import com.cn21.ecloud.netapi.request2.CreateShareLinkRequest;
import com.cn21.ecloud.netapi.request2.CreateUploadFileRequest;
import com.cn21.ecloud.netapi.request2.DeleteAlbumRequest;
import com.cn21.ecloud.netapi.request2.DeleteFileRequest;
import com.cn21.ecloud.netapi.request2.CancelShareFile;
import com.cn21.ecloud.netapi.request2.GetMicroblogShareFileMsg;
import com.cn21.ecloud.netapi.request2.GetSafeAccessKey;
import com.cn21.ecloud.netapi.request2.KeepUserSessionRequest;
import com.cn21.ecloud.netapi.request2.MessageArriveRequest;
import com.cn21.ecloud.netapi.request2.ListShareFilesDirRequest;
import com.cn21.ecloud.netapi.request2.GetAlbumInfoRequest;
import com.cn21.ecloud.netapi.request2.GetBatchUserInfoRequest;
import com.cn21.ecloud.netapi.request2.GetBeShareFileDetailsRequest;
import com.cn21.ecloud.netapi.request2.GetCancelBindCodeRequest;
import com.cn21.ecloud.netapi.request2.GetFileDownloadUrlRequest;
import com.cn21.ecloud.netapi.request2.GetFileInfoRequest;
import com.cn21.ecloud.netapi.request2.GetFolderByNameRequest;
import com.cn21.ecloud.netapi.request2.GetMsgTagsRequest;
import com.cn21.ecloud.netapi.request2.GetPhotoOpenLogRequest;
import com.cn21.ecloud.netapi.request2.GetShareFileDetailsRequest;
import com.cn21.ecloud.netapi.request2.GetTaskListRequest;
import com.cn21.ecloud.netapi.request2.GetUserInfoExtRequest;
import com.cn21.ecloud.netapi.request2.GrantCoinRequest;
import com.cn21.ecloud.netapi.request2.ListAlbumFilesRequest;
import com.cn21.ecloud.netapi.request2.ListAlbumsRequest;
import com.cn21.ecloud.netapi.request2.ListBeSharedFilesRequest;
import com.cn21.ecloud.netapi.request2.ListCloudDynamicRequest;
import com.cn21.ecloud.netapi.request2.ListFilesByTimeRequest;
import com.cn21.ecloud.netapi.request2.ListFilesRequest;
import com.cn21.ecloud.netapi.request2.ListMediaFilesRequest;
import com.cn21.ecloud.netapi.request2.ListMicroblogBindRequest;
import com.cn21.ecloud.netapi.request2.ListPhotoCoverRequest;
import com.cn21.ecloud.netapi.request2.ListPhotoFileRequest;
import com.cn21.ecloud.netapi.request2.ListShareFilesRequest;
import com.cn21.ecloud.netapi.request2.UserLogout;
import com.cn21.ecloud.netapi.request2.ModifyAlbumInfoRequest;
import com.cn21.ecloud.netapi.request2.MoveAlbumFileRequest;
import com.cn21.ecloud.netapi.request2.QueryUserMessageRequest;
import com.cn21.ecloud.netapi.request2.RelateAlbumRequest;
import com.cn21.ecloud.netapi.request2.RemoveAlbumFilesRequest;
import com.cn21.ecloud.netapi.request2.RenameFileRequest;
import com.cn21.ecloud.netapi.request2.RenameFolderRequest;
import com.cn21.ecloud.netapi.request2.ReportUserActionRequest;
import com.cn21.ecloud.netapi.request2.SafeAccessKeyLoginRequest;
import com.cn21.ecloud.netapi.request2.SearchFileRequest;
import com.cn21.ecloud.netapi.request2.SearchMessagesRequest;
import com.cn21.ecloud.netapi.request2.SetAlbumCoverRequest;
import com.cn21.ecloud.netapi.request2.SetStarFileRequest;
import com.cn21.ecloud.netapi.request2.ShareFileRequest;
import com.cn21.ecloud.netapi.request2.ShareFileToMicroblogRequest;
import com.cn21.ecloud.netapi.request2.SpaceCardExchange;
import com.cn21.ecloud.netapi.request2.SetShootTimeRequest;
import com.cn21.ecloud.netapi.request2.UpdateNicknameRequest;
import com.cn21.ecloud.netapi.request2.UpdateSafeMobileRequest;
import com.cn21.ecloud.netapi.request2.UploadUserHeadPortraitRequest;
import com.cn21.ecloud.netapi.request2.UserSign;
import com.cn21.ecloud.netapi.request2.UserVerifyApply;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;

/**
 * Declared final, so no subclass can change how calls map to requests. The RequestContextValues
 * type argument is the context type of the base client, held in the inherited serviceParam field
 * that the constructor fills.
 */
public final class CloudApiImpl extends BaseApiClient<RequestContextValues> implements PlatformService
{
	/**
	 * Passed as the second argument of every execute call. It is not final because setSession
	 * replaces it, and nothing here checks it for null.
	 */
	private Session session;

	/**
	 * Stores the session first, then builds and applies the request context. The constructor does
	 * not call reset(); only setSession does.
	 */
	public CloudApiImpl(Session session)
    {
	    this.session = session;
        // A new context object is created for each instance, so two CloudApiImpl objects never
        // share one parameter object.
        this.serviceParam = new RequestContextValues();
        // These three values are stored on the context before it is passed to applyRequestParams(),
        // so the base client never sees a half-filled context.
        this.serviceParam.setFirstInt(15000);
        this.serviceParam.setSecondInt(20000);
        // 60 * 1000 evaluates to 60000, so the three slots hold 15000, 20000 and 60000 in that
        // order.
        this.serviceParam.setThirdInt(60 * 1000);
        // Called only here, once per instance. setSession does not call it again.
        applyRequestParams(this.serviceParam);
    }

    @Override
    public void setSession(Session session)
    {
        // reset() runs while the old session is still in the field, and the new one is stored only
        // after reset returns.
        reset();
        this.session = session;
    }

    @Override
    public FileList listFilesFiltered(long folderId, int order, int iconType, int mediaType, int pageNum, int pageSize, String ownerType,
    		Boolean isLocMedia, Integer safeCloud, Integer mediaSource) throws ECloudResponseException,
            IOException, CancellationException
    {
        // All ten arguments go to ListFilesRequest in the same order. The boxed Boolean and
        // Integer parameters let a caller pass null, and that null is forwarded as is.
        return execute(
        		new ListFilesRequest(folderId, order, iconType, mediaType, pageNum, pageSize, ownerType, 
        								isLocMedia, safeCloud, mediaSource)
        		, session);
    }

    @Override
    public FileList listFilesPaged(long folderId, int order, int iconType, int mediaType, int pageNum, int pageSize, int albumList) throws ECloudResponseException,
            IOException, CancellationException
    {
        // Takes the same first six arguments as listFilesFiltered, plus albumList, but builds a
        // ListMediaFilesRequest and drops the ownerType and media filter parameters.
        return execute(new ListMediaFilesRequest(folderId, order, iconType, mediaType, pageNum, pageSize, albumList), session);
    }

    @Override
    public String getFileNameById(long id) throws ECloudResponseException,
            IOException, CancellationException
    {
        // Uses the one-argument GetFileDownloadUrlRequest constructor and returns its String
        // result. The next two methods use the three- and six-argument forms of the same request
        // class.
        return execute(new GetFileDownloadUrlRequest(id), session);
    }

    @Override
    public String getFileAccessUrl(long fileId, boolean isVideo,
            String federationToken) throws ECloudResponseException,
            IOException, CancellationException {
        // The three-argument form adds the isVideo flag and federationToken to the file id.
        return execute(new GetFileDownloadUrlRequest(fileId, isVideo, federationToken), session);
    }

    @Override
    public String getDownloadUrl(long domain, long fileId, Long rev,
            Long shareId, boolean isVideo, String federationToken)
            throws ECloudResponseException, IOException, CancellationException
    {
        // The six-argument form also carries domain, rev and shareId. rev and shareId are boxed
        // Long, so callers may pass null for either.
        return execute(new GetFileDownloadUrlRequest(domain, fileId, rev, shareId, isVideo, federationToken), session);
    }

    @Override
    public Folder createFolder(long fileId, String fileName)
            throws ECloudResponseException, IOException, CancellationException {
        // This two-argument CreateFolderRequest is the same constructor that createAlbumFolder
        // uses, so both methods send identical requests for the same inputs.
        return execute(new CreateFolderRequest(fileId, fileName), session);
    }

    @Override
    public Folder createFolder(long folderId, String folderName,
            String ownerType) throws ECloudResponseException, IOException,
            CancellationException
    {
        // This overload differs from the one above only in passing ownerType through the
        // three-argument constructor.
        return execute(new CreateFolderRequest(folderId, folderName, ownerType), session);
    }

    @Override
    public UploadFile commitUpload(long parentId, Long size, String fileName,
            long fileSize, String fileMd5, long uploadFileId,
            String uploadFileName, Long rev, String ownerType,
            Long caLocation) throws ECloudResponseException, IOException,
            CancellationException {
        // size is a boxed Long and fileSize a primitive long. Both are forwarded separately, so
        // size may be null while fileSize always carries a number.
        return execute(new CreateUploadFileRequest(parentId, size, fileName, fileSize, fileMd5, 
        		uploadFileId, uploadFileName, rev, ownerType, caLocation), session);
    }
    
    @Override
    public UploadFile commitUploadV2(long parentId, Long size, String fileName,
    		long fileSize, String fileMd5, long uploadFileId,
            String uploadFileName, Long rev, String ownerType, Long caLocation)
            throws ECloudResponseException, IOException, CancellationException {
        // Takes exactly the same arguments as commitUpload. The only difference is the trailing
        // true passed to CreateUploadFileRequest.
        return execute(new CreateUploadFileRequest(parentId, size, fileName, fileSize, fileMd5,
        		uploadFileId, uploadFileName, rev, ownerType, caLocation, true), session);
    }

    @Override
    public Folder getFolder(Long folderId, String path)
            throws ECloudResponseException, IOException, CancellationException
    {
    	// folderId is boxed here, so null can be forwarded. getFolderByPath sends the same request
    	// type with a primitive parent id that cannot be null.
    	return execute(new GetFolderByNameRequest(folderId, path), session);
    }

    @Override
    public void renameFolder(long folderId, String folderName, String overwrite)
            throws ECloudResponseException, IOException, CancellationException
    {
    	// Only folderId and folderName are passed to RenameFolderRequest.
    	execute(new RenameFolderRequest(folderId, folderName), session);
    }

    @Override
    public Folder getFolderByPath(long parentId, String relativePath)
            throws ECloudResponseException, IOException, CancellationException
    {
    	// Builds the same request class as getFolder, with the parent id and relative path as its
    	// two arguments.
    	return execute(new GetFolderByNameRequest(parentId, relativePath), session);
    }

    @Override
    public File getFileByPath(long parentId, String fileName)
            throws ECloudResponseException, IOException, CancellationException
    {
    	// GetFileInfoRequest takes seven arguments. Here the first five are null, null, 0, 0, 0
    	// and only the last two carry parentId and fileName, whereas createFile fills the first
    	// four and leaves the last two null.
    	return execute(new GetFileInfoRequest(null, null, 0, 0, 0, parentId, fileName), session);
    }

    @Override
    public void moveFilesTo(List<String> files, String targetFolderId,
            long taskId) throws ECloudResponseException, IOException,
            CancellationException {
    	// Ids, including targetFolderId, travel as strings. The list is passed without an empty or
    	// null check, and taskId is forwarded unchanged.
    	execute(new BatchMoveFile(files, targetFolderId, taskId), session);
    }

    @Override
	public void deleteFileById(long fileId) throws ECloudResponseException, IOException, CancellationException {
    	// Sends one DeleteFileRequest per call. deleteFiles below sends a whole list in a single
    	// BatchDeleteFile request instead.
    	execute(new DeleteFileRequest(fileId), session);
	}

    @Override
    public void deleteFiles(List<String> files) throws ECloudResponseException, IOException, CancellationException {
    	// An empty list is not short-circuited here, so a request is still sent for it.
    	execute(new BatchDeleteFile(files), session);
    }

    @Override
    public ShareFileList listShareFiles(int order, int lastId, int pageNum,
            int pageSize) throws ECloudResponseException, IOException,
            CancellationException {
    	// Both lastId and pageNum are forwarded, so the caller chooses which paging inputs to
    	// fill. This four-int overload returns ShareFileList.
    	return execute(new ListShareFilesRequest(order, lastId, pageNum, pageSize), session);
    }

    @Override
    public BeSharedFileList listBeSharedFiles(int order, int lastId,
            int pageNum, int pageSize) throws ECloudResponseException,
            IOException, CancellationException {
    	// Takes the same four paging arguments as listShareFiles but builds
    	// ListBeSharedFilesRequest and returns BeSharedFileList.
    	return execute(new ListBeSharedFilesRequest(order, lastId, pageNum, pageSize), session);
    }

    @Override
    public void shareFileToUsers(long taskId, String accessCode, String validTime)
            throws ECloudResponseException, IOException, CancellationException
    {
    	// taskId, accessCode and validTime go to ShareFileRequest as given, and validTime stays a
    	// String here.
    	execute(new ShareFileRequest(taskId, accessCode, validTime), session);
    }

	@Override
	public void updateFile(long folderId, Long shareId) throws ECloudResponseException,
			IOException, CancellationException 
	{
		// Sends a CopyShareFile request built from folderId and the boxed shareId, so a null
		// shareId is forwarded unchanged.
		execute(new CopyShareFile(folderId, shareId), session);
	}

	@Override
	public void cancelShareFile(long shareId, long fileId) throws ECloudResponseException,
			IOException, CancellationException {
		// Sends a CancelShareFile request that carries both the share id and the file id.
		execute(new CancelShareFile(shareId, fileId), session);
	}

	@Override
	public UserSignResult userSign() throws ECloudResponseException,
			IOException, CancellationException {
		return execute(new UserSign(), session);
	}

	@Override
	public UserInfoExt getCurrentUserInfo() throws ECloudResponseException,
			IOException, CancellationException{
		return execute(new GetUserInfoExtRequest(), session);
	}

    @Override
    public UserInfoExt bindSafeMobile(String mobile, String verifyCode) throws ECloudResponseException,
            IOException, CancellationException
    {
        // Returns the UserInfoExt produced by UpdateSafeMobileRequest, so the caller gets user
        // data back from the same call that sends the mobile number and code.
        return execute(new UpdateSafeMobileRequest(mobile, verifyCode), session);
    }

    @Override
    public UserInfoExt updateUserNickName(String account) throws ECloudResponseException,
            IOException, CancellationException{
        return execute(new UpdateNicknameRequest(account), session);
    }

    @Override
    public void sendSafePhoneVerifyCode(String mobile) throws ECloudResponseException,
            IOException, CancellationException {
        // Sends a UserVerifyApply request for the given mobile number, and no result is returned.
        execute(new UserVerifyApply(mobile), session);
    }

    @Override
    public void clearCache() throws ECloudResponseException, IOException,
            CancellationException {
    	// Sends UserLogout with the current session. The session field itself is not cleared or
    	// replaced here.
    	execute(new UserLogout(), session);
    }

    @Override
    public void bindAccount(String mobile) throws ECloudResponseException,
            IOException, CancellationException {
        // Builds a SafeAccessKeyLoginRequest from the mobile argument and discards any result.
        execute(new SafeAccessKeyLoginRequest(mobile), session);
    }

    @Override
    public void unbindSafeMobile(String cancelKey) throws ECloudResponseException, IOException,
            CancellationException {
    	// cancelKey is passed to CancelSafeMobile without local checks.
    	execute(new CancelSafeMobile(cancelKey), session);
    }

    @Override
    public void saveShareFiles(List<String> fileIds, String destParentFolderId) throws ECloudResponseException,
            IOException, CancellationException {
    	// Both the id list and the destination folder id are strings and go to BatchSaveFile
    	// together in one request.
    	execute(new BatchSaveFile(fileIds, destParentFolderId), session);
    }

    @Override
    public List<WeiboBind> getWeiboBindList() throws ECloudResponseException,
            IOException, CancellationException {
        return execute(new ListMicroblogBindRequest(), session);
    }

    @Override
    public String getFileUrlById(long fileId) throws ECloudResponseException,
            IOException, CancellationException {
        // Returns the String result of a GetMicroblogShareFileMsg request built from fileId.
        return execute(new GetMicroblogShareFileMsg(fileId), session);
    }

    @Override
    public void updateShareLink(long shareId, String tag, String channelList)
            throws ECloudResponseException, IOException,
            CancellationException
    {
    	// shareId, tag and channelList are forwarded to ShareFileToMicroblogRequest in that order.
    	execute(new ShareFileToMicroblogRequest(shareId, tag, channelList), session);
    }

	@Override
	public void resetState() throws ECloudResponseException, IOException,
			CancellationException {
		// Unlike setSession, this method does not call reset(). It only sends a
		// KeepUserSessionRequest with the current session.
		execute(new KeepUserSessionRequest(), session);
	}

	@Override
	public void sendUnbindSafeMobileCode() throws ECloudResponseException, IOException,
			CancellationException {
		// The request takes no arguments, so only the session decides its target.
		execute(new GetCancelBindCodeRequest(), session);
	}

	@Override
	public void sendSafeAccessKey() throws ECloudResponseException, IOException,
			CancellationException {
		// Takes no arguments, like the call above, and sends a GetSafeAccessKey request.
		execute(new GetSafeAccessKey(), session);
	}

	@Override
	public void activateShareLink(Long shareId) throws ECloudResponseException, IOException,
			CancellationException {
		// shareId is boxed, so null is passed through to ActivateShareLinkRequest as is.
		execute(new ActivateShareLinkRequest(shareId), session);
	}

	@Override
	public void invokeInterface(String messageId, Long preInsert) throws ECloudResponseException,
			IOException, CancellationException {
		// messageId and the boxed preInsert are forwarded to MessageArriveRequest.
		execute(new MessageArriveRequest(messageId, preInsert), session);
	}

	@Override
	public ExchangeResult exchangeSpaceCard(String verifyCode)
			throws CancellationException, ECloudResponseException, IOException {
		// Declares the same three exceptions as the other methods, listed in a different order,
		// and returns the ExchangeResult from SpaceCardExchange.
		return execute(new SpaceCardExchange(verifyCode), session);
	}

	@Override
	public TaskList getTaskList() throws ECloudResponseException,
			IOException, CancellationException {
		return execute(new GetTaskListRequest(), session);
	}

	@Override
	public CloudDynamicList getCloudDynamicList(long lastId, int lastCount,
			int pageSize) throws ECloudResponseException, IOException,
			CancellationException {
		// lastId, lastCount and pageSize are forwarded as the paging inputs of
		// ListCloudDynamicRequest.
		return execute(new ListCloudDynamicRequest(lastId, lastCount, pageSize), session);
	}

	@Override
	public Boolean isFileShared(long shareId) throws ECloudResponseException,
			IOException, CancellationException {
		// Returns the Boolean result of a SetStarFileRequest built from the shareId argument.
		return execute(new SetStarFileRequest(shareId), session);
	}

	@Override
	public Boolean isFileFavorite(long fileId) throws ECloudResponseException,
			IOException, CancellationException {
		// Returns the Boolean result of a CancelStarFile request built from fileId.
		return execute(new CancelStarFile(fileId), session);
	}

	@Override
	public void restoreFiles(List<String> shareIds) throws ECloudResponseException, IOException, CancellationException {
		// The whole id list goes to a single BatchCancelStarFile request.
		execute(new BatchCancelStarFile(shareIds), session);
	}

	@Override
	public FileList listFilesByPage(int mediaType, int iconType, int pageNum, int pageSize, Long folderId,
			String ownerType) throws ECloudResponseException, IOException, CancellationException {
		// mediaType comes before iconType here, the reverse of listFilesFiltered's parameter
		// order, and folderId is boxed so it may be null.
		return execute(new ListFilesByTimeRequest(mediaType, iconType, pageNum, pageSize, folderId, ownerType), session);
	}

	@Override
	public Folder createAlbumFolder(long folderId, String folderName)
			throws ECloudResponseException, IOException, CancellationException {
		// Sends exactly the same two-argument CreateFolderRequest as createFolder(long, String).
		return execute(new CreateFolderRequest(folderId, folderName), session);
	}

	@Override
	public File createFile(Long parentId, String fileName, int uploadFileId, int cacheLocation)
			throws ECloudResponseException, IOException, CancellationException {
		// Fills the first four GetFileInfoRequest slots, passes 0 for the fifth, and leaves the
		// last two null. createFileEx below fills all seven.
		return execute(new GetFileInfoRequest(parentId, fileName, uploadFileId, cacheLocation, 0, null, null), session);
	}

	@Override
	public File createFileEx(Long parentId, String fileName, int uploadFileId, int cacheLocation, int dirOption, Long shareId, String accessCode)
			throws ECloudResponseException, IOException, CancellationException {
		// Forwards all seven arguments, so dirOption, shareId and accessCode reach the request
		// that createFile fixes at 0, null and null.
		return execute(new GetFileInfoRequest(parentId, fileName, uploadFileId, cacheLocation, dirOption, shareId, accessCode), session);
	}

	@Override
	public ActionRptResult reportAction(HttpEntity requestEntity)
			throws ECloudResponseException, IOException, CancellationException {
		// The caller-built HttpEntity is handed to ReportUserActionRequest as is, so this method
		// adds nothing to its content.
		return execute(new ReportUserActionRequest(requestEntity), session);
	}

	@Override
	public ShareLink createShareLink(long folderId, Short shareType)
			throws ECloudResponseException, IOException, CancellationException {
		// shareType is a boxed Short, so a null type can be forwarded.
		return execute(new CreateShareLinkRequest(folderId, shareType), session);
	}

	@Override
	public void moveFile(long fileId, Long targetFolderId)
			throws ECloudResponseException, IOException, CancellationException {
		// Uses MoveFileRequest from the request.api package, unlike the batch move above, which
		// uses request2.BatchMoveFile.
		execute(new MoveFileRequest(fileId, targetFolderId), session);
	}

	@Override
	public void tagFiles(List<String> ids, String type)
			throws ECloudResponseException, IOException, CancellationException {
		// TagFilesRequest also comes from the request.api package and receives the id list and
		// type unchanged.
		execute(new TagFilesRequest(ids, type), session);
	}

	@Override
	public FileList listShareFiles(long mediaType, long folderId, int pageNum,
			int pageSize, String ownerType, Boolean isLocMedia, Integer safeCloud, Integer mediaSource)
			throws ECloudResponseException, IOException, CancellationException {
		// The two listShareFiles overloads differ in arity, four ints here versus eight arguments,
		// so the number of arguments at the call site decides which request is built and whether a
		// ShareFileList or a FileList comes back.
		return execute(new ListShareFilesDirRequest(mediaType, folderId, pageNum, pageSize, ownerType, isLocMedia, safeCloud, mediaSource), session);
	}

    @Override
    public UserInfoExt updateHeadPortrait(Bitmap bmp) throws ECloudResponseException,
            IOException, CancellationException
    {
        // A null bitmap fails with IllegalArgumentException, which is unchecked and not in the
        // throws clause, before any request is built.
        if (bmp == null)
            throw new IllegalArgumentException("bitmap is null");
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        // The dimensions are logged before they are checked, so sizes that are then rejected still
        // appear in the log.
        Logger2.info("uploadUserHeadPortrait", "width=" + width + " height=" + height);
        // Both sides must be exactly 140. For example, 140x141 or 280x280 is rejected. Only width
        // and height are compared here, and the byte size is not measured in this method.
        if (width != 140 || height != 140)
            throw new IllegalArgumentException("the resolution of bitmap must 140x140 and size <= 128KB");
        // The checked bitmap object itself is passed to UploadUserHeadPortraitRequest.
        return execute(new UploadUserHeadPortraitRequest(bmp), session);
    }

	@Override
	public UserMessage getUserMessageList(long messageId, long direct, long action, long id)
			throws ECloudResponseException, IOException, CancellationException {
		// All four long arguments go to QueryUserMessageRequest in their declared order.
		return execute(new QueryUserMessageRequest(messageId, direct, action, id), session);
	}

	@Override
	public void modifyAlbumInfo(long albumId, String name, String memo)
			throws ECloudResponseException, IOException, CancellationException {
		// albumId, name and memo are forwarded to ModifyAlbumInfoRequest, and null strings are not
		// checked.
		execute(new ModifyAlbumInfoRequest(albumId, name, memo), session);
	}

	@Override
	public GrantCoinResult grantCoins(String type)
			throws ECloudResponseException, IOException, CancellationException {
		// type is forwarded as a String to GrantCoinRequest, whose GrantCoinResult is returned.
		return execute(new GrantCoinRequest(type), session);
	}

	@Override
	public MsgTagsResult getMsgTags(String result, String account, String s)
			throws ECloudResponseException, IOException, CancellationException {
		// The three String arguments go to GetMsgTagsRequest in their declared order.
		return execute(new GetMsgTagsRequest(result, account, s), session);
	}

	@Override
	public FileList searchFiles(long mediaType, String keyword,
			int pageNum, int pageSize, int order, int lastId, int withGroup,
			String ownerType, Boolean isLocMedia, Integer safeCloud, Integer mediaSource)
			throws ECloudResponseException, IOException, CancellationException {
		// All eleven arguments are forwarded in order, including the same three nullable filter
		// objects that listFilesFiltered takes.
		return execute(new SearchFileRequest(mediaType, keyword, pageNum, pageSize, order, lastId, withGroup, ownerType, isLocMedia, safeCloud, mediaSource), session);
	}

    @Override
    public List<UserInfoExt> listUserInfos(String result)
            throws ECloudResponseException, IOException, CancellationException
    {
        // One String goes in and the List result of GetBatchUserInfoRequest is returned directly.
        return execute(new GetBatchUserInfoRequest(result), session);
    }

    @Override
    public ShareFileDetails getShareFileDetails(long shareId)
            throws ECloudResponseException, IOException, CancellationException
    {
        // getShareFileDetails and getShareInfo both take a shareId but build different request
        // classes and return different bean types.
        return execute(new GetShareFileDetailsRequest(shareId), session);
    }

    @Override
    public BeSharedFile getShareInfo(long shareId)
            throws ECloudResponseException, IOException, CancellationException
    {
        // Returns the BeSharedFile from GetBeShareFileDetailsRequest for the given share.
        return execute(new GetBeShareFileDetailsRequest(shareId), session);
    }

	public PhotoOpenLog getPhotoOpenLog() throws ECloudResponseException, IOException, CancellationException {
		return execute(new GetPhotoOpenLogRequest(), session);
	}
	
	@Override
	public PhotoCoverList listPhotoCovers(String order, String vectors, long pageSize) throws ECloudResponseException,
			IOException, CancellationException {
		// order and vectors are the same two strings that listPhotoFiles takes. This call adds
		// only a pageSize.
		return execute(new ListPhotoCoverRequest(order, vectors, pageSize), session);
	}
	
	@Override
	public PhotoFileList listPhotoFiles(String order, String vectors, long iconType,
			long lastCount, long pageSize) throws ECloudResponseException,
			IOException, CancellationException {
		// Besides order and vectors, it forwards iconType, lastCount and pageSize as longs.
		return execute(new ListPhotoFileRequest(order, vectors, iconType, lastCount, pageSize), session);
	}

	@Override
	public void untagFiles(List<String> ids, String ownerType)
			throws ECloudResponseException, IOException, CancellationException {
		// Builds a SetShootTimeRequest from the id list and ownerType.
		execute(new SetShootTimeRequest(ids, ownerType), session);
	}

	@Override
	public Album createAlbum(String order, String vectors)
			throws ECloudResponseException, IOException, CancellationException {
		// Sends a CreateAlbum request built from the order and vectors strings and returns the
		// Album it yields.
		return execute(new CreateAlbum(order, vectors), session);
	}

	@Override
	public AlbumList listAlbums(long lastAlbumId, long pageSize)
			throws ECloudResponseException, IOException, CancellationException {
		// lastAlbumId and pageSize are forwarded to ListAlbumsRequest.
		return execute(new ListAlbumsRequest(lastAlbumId, pageSize), session);
	}

	@Override
	public AlbumFileList listAlbumFiles(long albumId, String order, String vectors,
    		long lastFileExtCode, long lastFileId, long pageSize)
			throws ECloudResponseException, IOException, CancellationException {
		// All six arguments, from albumId through pageSize, go to ListAlbumFilesRequest in their
		// declared order.
		return execute(new ListAlbumFilesRequest(albumId, order, vectors, 
				lastFileExtCode, lastFileId, pageSize), session);
	}

	@Override
	public Album getAlbumById(long albumId) throws ECloudResponseException,
			IOException, CancellationException {
		return execute(new GetAlbumInfoRequest(albumId), session);
	}

	@Override
	public void renameFile(long folderId, String fileType, String fileName)
			throws ECloudResponseException, IOException, CancellationException {
		// Builds RenameFileRequest from folderId and fileType only.
		execute(new RenameFileRequest(folderId, fileType), session);
	}

	@Override
	public void deleteAlbum(long shareId) throws ECloudResponseException,
			IOException, CancellationException {
		// Sends a DeleteAlbumRequest built from the single long argument.
		execute(new DeleteAlbumRequest(shareId), session);
	}

	@Override
	public void addToAlbum(long albumId, long coverFileId)
			throws ECloudResponseException, IOException, CancellationException {
		// Builds a SetAlbumCoverRequest from albumId and coverFileId.
		execute(new SetAlbumCoverRequest(albumId, coverFileId), session);
	}

	@Override
	public void cancelShares(List<String> albumIds, long fileId)
			throws ECloudResponseException, IOException, CancellationException {
		// Builds an AddFileToAlbumRequest that carries the list of album ids and a single file id.
		execute(new AddFileToAlbumRequest(albumIds, fileId), session);
	}

	@Override
	public void deleteShareBatch(List<String> shareIds, long albumId)
			throws ECloudResponseException, IOException, CancellationException {
		// Sends the share id list and the album id together in one RemoveAlbumFilesRequest.
		execute(new RemoveAlbumFilesRequest(shareIds, albumId), session);
	}

	@Override
	public void copyFiles(List<String> shareIds, long srcAlbumId,
			long dstAlbumId) throws ECloudResponseException, IOException,
			CancellationException {
		// Builds a MoveAlbumFileRequest with the share id list, then the source album id, then the
		// destination album id.
		execute(new MoveAlbumFileRequest(shareIds, srcAlbumId, dstAlbumId), session);
	}

	@Override
	public void removeFromAlbum(long albumId, long shareId)
			throws ECloudResponseException, IOException, CancellationException {
		// Builds a RelateAlbumRequest from albumId and shareId.
		execute(new RelateAlbumRequest(albumId, shareId), session);
	}

	@Override
	public SelfMessageList listSelfMessages(String mediaType, String keyword,
			String type, String cardType, String iconType, String folderId,
			String fileType, String lastCount, String startTime, String endTime, String tag)
			throws ECloudResponseException, IOException, CancellationException {
		// All eleven arguments are Strings and are forwarded to SearchMessagesRequest in their
		// declared order. Numeric-looking values such as folderId and lastCount stay as text.
		return execute(new SearchMessagesRequest(mediaType, keyword, type, cardType, iconType, 
						folderId, fileType, lastCount, startTime, endTime, tag), session);
	}
}
