package com.cn21.ecloud.netapi.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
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
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.ActionRptResult;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import org.apache.http.HttpEntity;

/**
 * The PlatformService ServicePool hands out: every call goes to the CloudApiImpl it wraps, and a
 * reply saying the session key is no longer valid (InvalidSessionKey) also sends the in-process
 * broadcast com.cn21.ecloud.ACTION_AUTO_LOGIN, on which the app signs in again. The exception still
 * reaches the caller.
 */
public final class FileApiImpl implements PlatformService {

    public static final String ACTION_AUTO_LOGIN = "com.cn21.ecloud.ACTION_AUTO_LOGIN";

    private Session session;
    private final CloudApiImpl delegate;

    public FileApiImpl(Session session, CloudApiImpl delegate) {
        this.session = session;
        this.delegate = delegate;
    }

    private void handleFailure(ECloudResponseException e) {
        if (e.getReason() == ECloudResponseException.INVALID_SESSION_KEY && ApplicationEx.app != null) {
            LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(new Intent(ACTION_AUTO_LOGIN));
        }
    }

    public Session getSession() {
        return session;
    }

    @Override
    public void setSession(Session session) {
        this.session = session;
        delegate.setSession(session);
    }

    @Override
    public void attachService(HttpContext httpContext) {
        delegate.attachService(httpContext);
    }

    @Override
    public HttpContext getDownloadService() {
        return delegate.getDownloadService();
    }

    @Override
    public void recycle() {
        delegate.recycle();
    }

    @Override
    public void setExecutor(Executor executor) {
        delegate.setExecutor(executor);
    }

    @Override
    public void setListener(LogSink logSink) {
        delegate.setListener(logSink);
    }

    @Override
    public void bindAccount(String account) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.bindAccount(account);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void cancelShares(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.cancelShares(shareIds, userId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void clearCache() throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.clearCache();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public CloudDynamicList getCloudDynamicList(long userId, int pageIndex, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getCloudDynamicList(userId, pageIndex, pageSize);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UploadFile commitUpload(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.commitUpload(folderId, baseFileId, fileName, fileSize, md5, lastWrite, localPath, opertype, flag, resumePolicy);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UploadFile commitUploadV2(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.commitUploadV2(folderId, baseFileId, fileName, fileSize, md5, lastWrite, localPath, opertype, flag, resumePolicy);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void copyFiles(List<String> fileIds, long targetFolderId, long userId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.copyFiles(fileIds, targetFolderId, userId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public File createFile(Long fileId, String filePath, int mediaAttr, int iconOption) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createFile(fileId, filePath, mediaAttr, iconOption);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public File createFileEx(Long fileId, String filePath, int mediaAttr, int iconOption, int pathList, Long parentFolderId, String fileName) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createFileEx(fileId, filePath, mediaAttr, iconOption, pathList, parentFolderId, fileName);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Folder createFolder(long parentId, String relativePath, String folderName) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createFolder(parentId, relativePath, folderName);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public ShareLink createShareLink(long fileId, Short shareType) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createShareLink(fileId, shareType);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void deleteFileById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.deleteFileById(fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void deleteFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.deleteFiles(fileIds);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void deleteAlbum(long albumId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.deleteAlbum(albumId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void deleteShareBatch(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.deleteShareBatch(shareIds, userId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public BeSharedFile getShareInfo(long shareId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getShareInfo(shareId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Album createAlbum(String name, String memo) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createAlbum(name, memo);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Album getAlbumById(long albumId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getAlbumById(albumId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserInfoExt getCurrentUserInfo() throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getCurrentUserInfo();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public String getDownloadUrl(long fileId, long dt, Long shareId, Long groupSpaceId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getDownloadUrl(fileId, dt, shareId, groupSpaceId, shortUrl, flag);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public File getFileByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getFileByPath(userId, path);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public String getFileNameById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getFileNameById(fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public String getFileAccessUrl(long fileId, boolean flag, String option) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getFileAccessUrl(fileId, flag, option);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public String getFileUrlById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getFileUrlById(fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Folder getFolder(Long folderId, String path) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getFolder(folderId, path);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Folder getFolderByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getFolderByPath(userId, path);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public MsgTagsResult getMsgTags(String account, String sessionKey, String keepAlive) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getMsgTags(account, sessionKey, keepAlive);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public ShareFileDetails getShareFileDetails(long shareId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getShareFileDetails(shareId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public TaskList getTaskList() throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getTaskList();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserInfoExt bindSafeMobile(String safeMobile, String verifyCode) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.bindSafeMobile(safeMobile, verifyCode);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserInfoExt updateUserNickName(String nickname) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.updateUserNickName(nickname);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserMessage getUserMessageList(long index, long pageSize, long unreadOnly, long useCache) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getUserMessageList(index, pageSize, unreadOnly, useCache);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public ExchangeResult exchangeSpaceCard(String cardSerial) throws CancellationException, ECloudResponseException, IOException {
        try {
            return delegate.exchangeSpaceCard(cardSerial);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public GrantCoinResult grantCoins(String account) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.grantCoins(account);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public List<WeiboBind> getWeiboBindList() throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getWeiboBindList();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Boolean isFileFavorite(long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.isFileFavorite(fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Boolean isFileShared(long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.isFileShared(fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public AlbumFileList listAlbumFiles(long albumId, String name, String order, long offset, long limit, long type) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listAlbumFiles(albumId, name, order, offset, limit, type);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public PhotoCoverList listPhotoCovers(String account, String type, long limit) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listPhotoCovers(account, type, limit);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public PhotoFileList listPhotoFiles(String account, String type, long offset, long limit, long order) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listPhotoFiles(account, type, offset, limit, order);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public BeSharedFileList listBeSharedFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listBeSharedFiles(pageNum, pageSize, orderBy, descFlag);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public ShareFileList listShareFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listShareFiles(pageNum, pageSize, orderBy, descFlag);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FileList listFilesByPage(int pageNum, int pageSize, int orderBy, int descFlag, Long folderId, String mediaType) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listFilesByPage(pageNum, pageSize, orderBy, descFlag, folderId, mediaType);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FileList listFilesFiltered(long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listFilesFiltered(folderId, recursive, fileType, iconOption, mediaType, mediaAttr, orderBy, descending, pageNum, pageSize);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FileList listFilesPaged(long folderId, int recursive, int iconOption, int mediaType, int mediaAttr, int pageNum, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listFilesPaged(folderId, recursive, iconOption, mediaType, mediaAttr, pageNum, pageSize);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public SelfMessageList listSelfMessages(String type, String status, String startTime, String endTime, String pageNum, String pageSize, String orderBy, String descFlag, String source, String tag, String option) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listSelfMessages(type, status, startTime, endTime, pageNum, pageSize, orderBy, descFlag, source, tag, option);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public List<UserInfoExt> listUserInfos(String account) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listUserInfos(account);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void moveFilesTo(List<String> fileIds, String targetPath, long targetFolderId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.moveFilesTo(fileIds, targetPath, targetFolderId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void unbindSafeMobile(String cancelKey) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.unbindSafeMobile(cancelKey);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void renameFile(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.renameFile(fileId, newName, overwrite);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void renameFolder(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.renameFolder(fileId, newName, overwrite);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public ActionRptResult reportAction(HttpEntity actionRpt) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.reportAction(actionRpt);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void resetState() throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.resetState();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void restoreFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.restoreFiles(fileIds);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FileList listShareFiles(long folderId, long shareId, int iconOption, int mediaType, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listShareFiles(folderId, shareId, iconOption, mediaType, orderBy, descending, pageNum, pageSize);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FileList searchFiles(long folderId, String fileName, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.searchFiles(folderId, fileName, recursive, fileType, iconOption, mediaType, mediaAttr, orderBy, descending, pageNum, pageSize);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void sendSafePhoneVerifyCode(String mobile) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.sendSafePhoneVerifyCode(mobile);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserSignResult userSign() throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.userSign();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void saveShareFiles(List<String> fileIds, String destParentFolderId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.saveShareFiles(fileIds, destParentFolderId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void untagFiles(List<String> fileIds, String tag) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.untagFiles(fileIds, tag);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void updateFile(long fileId, Long versionId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.updateFile(fileId, versionId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void modifyAlbumInfo(long albumId, String name, String memo) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.modifyAlbumInfo(albumId, name, memo);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void updateShareLink(long linkId, String linkCode, String linkName) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.updateShareLink(linkId, linkCode, linkName);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserInfoExt updateHeadPortrait(Bitmap bitmap) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.updateHeadPortrait(bitmap);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public AlbumList listAlbums(long userId, long folderId) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.listAlbums(userId, folderId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void addToAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.addToAlbum(albumId, fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Folder createAlbumFolder(long albumId, String name) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createAlbumFolder(albumId, name);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void removeFromAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.removeFromAlbum(albumId, fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Folder createFolder(long parentId, String folderName) throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.createFolder(parentId, folderName);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public PhotoOpenLog getPhotoOpenLog() throws ECloudResponseException, IOException, CancellationException {
        try {
            return delegate.getPhotoOpenLog();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void shareFileToUsers(long fileId, String mobiles, String emails) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.shareFileToUsers(fileId, mobiles, emails);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void cancelShareFile(long shareId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.cancelShareFile(shareId, fileId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void activateShareLink(Long shareId) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.activateShareLink(shareId);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void sendSafeAccessKey() throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.sendSafeAccessKey();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void sendUnbindSafeMobileCode() throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.sendUnbindSafeMobileCode();
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void invokeInterface(String messageId, Long preInsert) throws ECloudResponseException, IOException, CancellationException {
        try {
            delegate.invokeInterface(messageId, preInsert);
        } catch (ECloudResponseException e) {
            handleFailure(e);
            throw e;
        }
    }
}
