package com.cn21.ecloud.netapi.impl;

import android.graphics.Bitmap;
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
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.bean.DataReportConfig;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import org.apache.http.HttpEntity;

/**
 * The PlatformService of the family mode: the file calls the app makes on the personal cloud go to
 * the current family's folders through the family API (FamilyService from the family
 * ServicePool). Calls the family cloud has no counterpart for end in an ECloudResponseException.
 * release() hands the FamilyService back.
 */
public final class ActionReportApiImpl implements PlatformService {

    private SessionInfo session;
    private FamilyService familyService;
    private Long familyId;
    private HttpContext httpContext;
    private LogSink logSink;

    public ActionReportApiImpl(SessionInfo session) {
        this.session = session;
    }

    /**
     * The family the calls act on; by default the current one of FamilySessionManager.
     */
    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    private long familyId() {
        return familyId != null ? familyId : FamilySessionManager.getInstance().getFamilyId();
    }

    private synchronized FamilyService family() {
        if (familyService == null) {
            familyService = ServicePool.getInstance().acquireFamilyService(session);
            applyContext();
        }
        return familyService;
    }

    private void applyContext() {
        if (familyService == null) {
            return;
        }
        familyService.setServiceParam(httpContext == null ? null : new ServiceConfig() {
            @Override
            public void setUrl(String url) {
                super.setUrl(url);
                HttpContext context = httpContext;
                if (context != null) {
                    context.setUrl(url);
                }
            }
        });
        familyService.setEventListener(logSink == null ? null : new EventListener() {
            @Override
            public void onEvent(String tag, String info) {
                LogSink sink = logSink;
                if (sink != null) {
                    sink.addEntry(tag, info);
                }
            }
        });
    }

    public synchronized void release() {
        if (familyService != null) {
            ServicePool.getInstance().releaseFamilyService(familyService);
            familyService = null;
        }
        httpContext = null;
        logSink = null;
    }

    private interface FamilyCall<T> {
        T run() throws ApiException, IOException, CancellationException;
    }

    private interface FamilyVoidCall {
        void run() throws ApiException, IOException, CancellationException;
    }

    /**
     * Runs one family API call; its ApiException comes back as the ECloudResponseException the
     * personal-cloud callers catch.
     */
    private static <T> T call(FamilyCall<T> call) throws ECloudResponseException, IOException, CancellationException {
        try {
            return call.run();
        } catch (ApiException e) {
            throw FileListParser.toResponseException(e);
        }
    }

    private static void callVoid(FamilyVoidCall call) throws ECloudResponseException, IOException, CancellationException {
        call(() -> {
            call.run();
            return null;
        });
    }

    private static ECloudResponseException unsupported(String call) {
        return new ECloudResponseException("The family cloud has no " + call + " call");
    }

    /**
     * A numeric order code passes on; a name ("filename", ...) leaves the server's default order.
     */
    private static Integer orderCode(String orderBy) {
        try {
            return orderBy == null ? null : Integer.valueOf(orderBy);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static UploadFile toUploadFile(FileUploadResult result) {
        if (result == null) {
            return null;
        }
        UploadFile uploadFile = new UploadFile();
        uploadFile.uploadFileId = result.uploadFileId;
        uploadFile.fileUploadUrl = result.fileUploadUrl;
        uploadFile.fileCommitUrl = result.fileCommitUrl;
        uploadFile.fileDataExists = result.fileDataExists;
        return uploadFile;
    }

    private static ActionRptResult toActionRptResult(DataReportConfig config) {
        if (config == null) {
            return null;
        }
        ActionRptResult result = new ActionRptResult();
        result.reportSwitch = config.reportSwitch;
        result.speedSampleDataLimit = config.speedSampleDataLimit;
        result.transferErrorDataLimit = config.transferErrorDataLimit;
        result.dataReportingInterval = config.dataReportingInterval;
        result.speedSampleInterval = config.speedSampleInterval;
        return result;
    }

    @Override
    public void setSession(Session session) {
        // The family mode is bound to the family session it was made with.
    }

    @Override
    public synchronized void attachService(HttpContext httpContext) {
        this.httpContext = httpContext;
        applyContext();
    }

    @Override
    public HttpContext getDownloadService() {
        return httpContext;
    }

    @Override
    public synchronized void recycle() {
        if (familyService != null) {
            familyService.cancel();
        }
    }

    @Override
    public void setExecutor(Executor executor) {
        family().setExecutor(executor);
    }

    @Override
    public synchronized void setListener(LogSink logSink) {
        this.logSink = logSink;
        applyContext();
    }

    @Override
    public void bindAccount(String account) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("bindAccount");
    }

    @Override
    public void cancelShares(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("cancelShares");
    }

    @Override
    public void clearCache() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("clearCache");
    }

    @Override
    public CloudDynamicList getCloudDynamicList(long userId, int pageIndex, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getCloudDynamicList");
    }

    @Override
    public UploadFile commitUpload(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> toUploadFile(family().createFamilyFile(familyId(), folderId, fileName, fileSize, md5, resumePolicy)));
    }

    @Override
    public UploadFile commitUploadV2(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> toUploadFile(family().createFamilyFile(familyId(), folderId, fileName, fileSize, md5, resumePolicy)));
    }

    @Override
    public void copyFiles(List<String> fileIds, long targetFolderId, long userId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("copyFiles");
    }

    @Override
    public File createFile(Long fileId, String filePath, int mediaAttr, int iconOption) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFile(fileId != null ? family().getFileByIndex(familyId(), fileId, iconOption) : family().getFileByPath(familyId(), filePath, iconOption)));
    }

    @Override
    public File createFileEx(Long fileId, String filePath, int mediaAttr, int iconOption, int pathList, Long parentFolderId, String fileName) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFile(fileId != null ? family().getFileByIndex(familyId(), fileId, iconOption) : family().getFileByPath(familyId(), filePath, iconOption)));
    }

    @Override
    public Folder createFolder(long parentId, String relativePath, String folderName) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFolder(family().fetchFolderInfo(familyId(), parentId, relativePath, folderName)));
    }

    @Override
    public ShareLink createShareLink(long fileId, Short shareType) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("createShareLink");
    }

    @Override
    public void deleteFileById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        callVoid(() -> family().deleteFile(familyId(), fileId, false));
    }

    @Override
    public void deleteFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        callVoid(() -> {
                for (String id : fileIds) {
                    family().deleteFile(familyId(), Long.parseLong(id), false);
                }
        });
    }

    @Override
    public void deleteAlbum(long albumId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("deleteAlbum");
    }

    @Override
    public void deleteShareBatch(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("deleteShareBatch");
    }

    @Override
    public BeSharedFile getShareInfo(long shareId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getShareInfo");
    }

    @Override
    public Album createAlbum(String name, String memo) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("createAlbum");
    }

    @Override
    public Album getAlbumById(long albumId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getAlbumById");
    }

    @Override
    public UserInfoExt getCurrentUserInfo() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getCurrentUserInfo");
    }

    @Override
    public String getDownloadUrl(long fileId, long dt, Long shareId, Long groupSpaceId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> family().getDownloadUrl(familyId(), fileId));
    }

    @Override
    public File getFileByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getFileByPath");
    }

    @Override
    public String getFileNameById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> family().getDownloadUrl(familyId(), fileId));
    }

    @Override
    public String getFileAccessUrl(long fileId, boolean flag, String option) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> family().getDownloadUrl(familyId(), fileId));
    }

    @Override
    public String getFileUrlById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getFileUrlById");
    }

    @Override
    public Folder getFolder(Long folderId, String path) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFolder(folderId != null ? family().getDirectoryInfo(familyId(), folderId) : family().getFolderInfo(familyId(), path)));
    }

    @Override
    public Folder getFolderByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getFolderByPath");
    }

    @Override
    public MsgTagsResult getMsgTags(String account, String sessionKey, String keepAlive) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getMsgTags");
    }

    @Override
    public ShareFileDetails getShareFileDetails(long shareId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getShareFileDetails");
    }

    @Override
    public TaskList getTaskList() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getTaskList");
    }

    @Override
    public UserInfoExt bindSafeMobile(String safeMobile, String verifyCode) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("bindSafeMobile");
    }

    @Override
    public UserInfoExt updateUserNickName(String nickname) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("updateUserNickName");
    }

    @Override
    public UserMessage getUserMessageList(long index, long pageSize, long unreadOnly, long useCache) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getUserMessageList");
    }

    @Override
    public ExchangeResult exchangeSpaceCard(String cardSerial) throws CancellationException, ECloudResponseException, IOException {
        throw unsupported("exchangeSpaceCard");
    }

    @Override
    public GrantCoinResult grantCoins(String account) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("grantCoins");
    }

    @Override
    public List<WeiboBind> getWeiboBindList() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getWeiboBindList");
    }

    @Override
    public Boolean isFileFavorite(long fileId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("isFileFavorite");
    }

    @Override
    public Boolean isFileShared(long fileId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("isFileShared");
    }

    @Override
    public AlbumFileList listAlbumFiles(long albumId, String name, String order, long offset, long limit, long type) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listAlbumFiles");
    }

    @Override
    public PhotoCoverList listPhotoCovers(String account, String type, long limit) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listPhotoCovers");
    }

    @Override
    public PhotoFileList listPhotoFiles(String account, String type, long offset, long limit, long order) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listPhotoFiles");
    }

    @Override
    public BeSharedFileList listBeSharedFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listBeSharedFiles");
    }

    @Override
    public ShareFileList listShareFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listShareFiles");
    }

    @Override
    public FileList listFilesByPage(int pageNum, int pageSize, int orderBy, int descFlag, Long folderId, String mediaType) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listFilesByPage");
    }

    @Override
    public FileList listFilesFiltered(long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFileList(family().queryPageList(familyId(), folderId, fileType, mediaType, iconOption, orderCode(orderBy), descending, pageNum, pageSize).folderListing));
    }

    @Override
    public FileList listFilesPaged(long folderId, int recursive, int iconOption, int mediaType, int mediaAttr, int pageNum, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFileList(family().setQosConfig(familyId(), folderId, mediaType, iconOption, null, null, pageNum, pageSize)));
    }

    @Override
    public SelfMessageList listSelfMessages(String type, String status, String startTime, String endTime, String pageNum, String pageSize, String orderBy, String descFlag, String source, String tag, String option) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listSelfMessages");
    }

    @Override
    public List<UserInfoExt> listUserInfos(String account) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listUserInfos");
    }

    @Override
    public void moveFilesTo(List<String> fileIds, String targetPath, long targetFolderId) throws ECloudResponseException, IOException, CancellationException {
        callVoid(() -> {
                for (String id : fileIds) {
                    family().createFile(familyId(), Long.parseLong(id), targetPath, targetFolderId);
                }
        });
    }

    @Override
    public void unbindSafeMobile(String cancelKey) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("unbindSafeMobile");
    }

    @Override
    public void renameFile(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        callVoid(() -> family().renameFile(familyId(), fileId, newName));
    }

    @Override
    public void renameFolder(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        callVoid(() -> family().fetchDeviceStatus(familyId(), fileId, newName));
    }

    @Override
    public ActionRptResult reportAction(HttpEntity actionRpt) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> toActionRptResult(family().parseResponse(actionRpt)));
    }

    @Override
    public void resetState() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("resetState");
    }

    @Override
    public void restoreFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("restoreFiles");
    }

    @Override
    public FileList listShareFiles(long folderId, long shareId, int iconOption, int mediaType, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listShareFiles");
    }

    @Override
    public FileList searchFiles(long folderId, String fileName, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("searchFiles");
    }

    @Override
    public void sendSafePhoneVerifyCode(String mobile) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("sendSafePhoneVerifyCode");
    }

    @Override
    public UserSignResult userSign() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("userSign");
    }

    @Override
    public void saveShareFiles(List<String> fileIds, String destParentFolderId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("saveShareFiles");
    }

    @Override
    public void untagFiles(List<String> fileIds, String tag) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("untagFiles");
    }

    @Override
    public void updateFile(long fileId, Long versionId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("updateFile");
    }

    @Override
    public void modifyAlbumInfo(long albumId, String name, String memo) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("modifyAlbumInfo");
    }

    @Override
    public void updateShareLink(long linkId, String linkCode, String linkName) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("updateShareLink");
    }

    @Override
    public UserInfoExt updateHeadPortrait(Bitmap bitmap) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("updateHeadPortrait");
    }

    @Override
    public AlbumList listAlbums(long userId, long folderId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("listAlbums");
    }

    @Override
    public void addToAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("addToAlbum");
    }

    @Override
    public Folder createAlbumFolder(long albumId, String name) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFolder(family().createFolder(familyId(), albumId, name)));
    }

    @Override
    public void removeFromAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("removeFromAlbum");
    }

    @Override
    public Folder createFolder(long parentId, String folderName) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFolder(family().createFolder(familyId(), parentId, folderName)));
    }

    @Override
    public PhotoOpenLog getPhotoOpenLog() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("getPhotoOpenLog");
    }

    @Override
    public void shareFileToUsers(long fileId, String mobiles, String emails) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("shareFileToUsers");
    }

    @Override
    public void cancelShareFile(long shareId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("cancelShareFile");
    }

    @Override
    public void activateShareLink(Long shareId) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("activateShareLink");
    }

    @Override
    public void sendSafeAccessKey() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("sendSafeAccessKey");
    }

    @Override
    public void sendUnbindSafeMobileCode() throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("sendUnbindSafeMobileCode");
    }

    @Override
    public void invokeInterface(String messageId, Long preInsert) throws ECloudResponseException, IOException, CancellationException {
        throw unsupported("invokeInterface");
    }
}
