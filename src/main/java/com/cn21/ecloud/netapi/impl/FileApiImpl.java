/*
 * Wraps another PlatformService so every remote call passes through guard(), while the lifecycle
 * calls (attachService, getDownloadService, recycle, setExecutor, setListener) go straight to the
 * delegate. The session is kept here and pushed to the delegate on setSession. guard is private,
 * so a subclass method that overrides a call runs without the broadcast, as all of
 * ActionReportApiImpl's overrides do.
 */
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
 * reaches the caller. ActionReportApiImpl builds on it with a delegate that refuses every call.
 */
public class FileApiImpl implements PlatformService {

    /**
     * The intent goes through LocalBroadcastManager, so only receivers registered with it in this
     * process for this exact action receive it.
     */
    public static final String ACTION_AUTO_LOGIN = "com.cn21.ecloud.ACTION_AUTO_LOGIN";

    /**
     * Not final: setSession replaces it, and getSession returns the latest one.
     */
    private Session session;
    /**
     * Fixed at construction; every call a subclass does not override ends here.
     */
    private final PlatformService delegate;

    public FileApiImpl(Session session, PlatformService delegate) {
        this.session = session;
        this.delegate = delegate;
    }

    /**
     * Lets each wrapper pass its delegate call as a lambda that may throw the same three checked
     * exceptions.
     */
    private interface Call<T> {
        T run() throws ECloudResponseException, IOException, CancellationException;
    }

    /**
     * Runs one call of the wrapped client; on InvalidSessionKey it asks the app to sign in again
     * and passes the exception on.
     */
    private static <T> T guard(Call<T> call) throws ECloudResponseException, IOException, CancellationException {
        try {
            return call.run();
        } catch (ECloudResponseException e) {
            // Other response reasons are rethrown without a broadcast, and no broadcast is sent
            // while ApplicationEx.app is null.
            if (e.getReason() == ECloudResponseException.INVALID_SESSION_KEY && ApplicationEx.app != null) {
                // sendBroadcast only queues the intent, so receivers run after this method has
                // rethrown; several calls failing together send one broadcast each.
                LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(new Intent(ACTION_AUTO_LOGIN));
            }
            // Rethrown in every case, so callers still see the failure and handle it alongside the
            // re-login.
            throw e;
        }
    }

    private interface VoidCall {
        void run() throws ECloudResponseException, IOException, CancellationException;
    }

    private static void guardVoid(VoidCall call) throws ECloudResponseException, IOException, CancellationException {
        guard(() -> {
            call.run();
            return null;
        });
    }

    /**
     * Returns the session last given to the constructor or setSession; the delegate's own copy is
     * not read.
     */
    public Session getSession() {
        return session;
    }

    @Override
    public void setSession(Session session) {
        // Stored here before the delegate call, so getSession already returns the new session even
        // if the delegate throws.
        this.session = session;
        delegate.setSession(session);
    }

    @Override
    public void attachService(HttpContext httpContext) {
        // Not passed through guard, so nothing here can trigger the re-login broadcast.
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

    /**
     * No family override exists, so in family mode this ends in the refusing delegate, whose
     * exception guard passes on unchanged.
     */
    @Override
    public void bindAccount(String account) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.bindAccount(account));
    }

    /**
     * The id list is handed over without copying or checks; a null or empty list reaches the
     * delegate as it is.
     */
    @Override
    public void cancelShares(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.cancelShares(shareIds, userId));
    }

    /**
     * Even this call without arguments is watched, so an invalid-session reply here also starts
     * the re-login.
     */
    @Override
    public void clearCache() throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.clearCache());
    }

    /**
     * Paging values pass through untouched; this layer makes no range checks.
     */
    @Override
    public CloudDynamicList getCloudDynamicList(long userId, int pageIndex, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getCloudDynamicList(userId, pageIndex, pageSize));
    }

    /**
     * Overridden in family mode, where the upload is created by the family API and guard is not
     * involved.
     */
    @Override
    public UploadFile commitUpload(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.commitUpload(folderId, baseFileId, fileName, fileSize, md5, lastWrite, localPath, opertype, flag, resumePolicy));
    }

    /**
     * Kept apart from commitUpload so a delegate can answer the two differently; the family
     * override sends both the same request.
     */
    @Override
    public UploadFile commitUploadV2(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.commitUploadV2(folderId, baseFileId, fileName, fileSize, md5, lastWrite, localPath, opertype, flag, resumePolicy));
    }

    /**
     * Without a family override, a copy in family mode always fails with the refusing delegate's
     * exception.
     */
    @Override
    public void copyFiles(List<String> fileIds, long targetFolderId, long userId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.copyFiles(fileIds, targetFolderId, userId));
    }

    /**
     * Both fileId and filePath go to the delegate, which chooses between them; the family override
     * prefers fileId.
     */
    @Override
    public File createFile(Long fileId, String filePath, int mediaAttr, int iconOption) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createFile(fileId, filePath, mediaAttr, iconOption));
    }

    /**
     * pathList, parentFolderId and fileName are forwarded here, though the family override drops
     * them.
     */
    @Override
    public File createFileEx(Long fileId, String filePath, int mediaAttr, int iconOption, int pathList, Long parentFolderId, String fileName) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createFileEx(fileId, filePath, mediaAttr, iconOption, pathList, parentFolderId, fileName));
    }

    /**
     * One of two createFolder overloads, this one with a relative path; both are overridden in
     * family mode.
     */
    @Override
    public Folder createFolder(long parentId, String relativePath, String folderName) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createFolder(parentId, relativePath, folderName));
    }

    /**
     * shareType is a boxed Short and may be null; it is passed on without a default.
     */
    @Override
    public ShareLink createShareLink(long fileId, Short shareType) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createShareLink(fileId, shareType));
    }

    /**
     * Single delete; deleteFiles below hands the whole id list to the delegate in one call,
     * whereas the family override deletes one id at a time.
     */
    @Override
    public void deleteFileById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.deleteFileById(fileId));
    }

    @Override
    public void deleteFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.deleteFiles(fileIds));
    }

    /**
     * Album calls have no family override, so in family mode they all end in the refusing
     * delegate.
     */
    @Override
    public void deleteAlbum(long albumId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.deleteAlbum(albumId));
    }

    /**
     * userId is forwarded as given; this wrapper does not compare it with the stored session.
     */
    @Override
    public void deleteShareBatch(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.deleteShareBatch(shareIds, userId));
    }

    /**
     * A returned bean passes through as is; a null result is not turned into an exception.
     */
    @Override
    public BeSharedFile getShareInfo(long shareId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getShareInfo(shareId));
    }

    /**
     * This wrapper adds no check on name or memo before forwarding them.
     */
    @Override
    public Album createAlbum(String name, String memo) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createAlbum(name, memo));
    }

    @Override
    public Album getAlbumById(long albumId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getAlbumById(albumId));
    }

    /**
     * The stored session is not consulted; the delegate answers for the session it was given
     * through setSession.
     */
    @Override
    public UserInfoExt getCurrentUserInfo() throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getCurrentUserInfo());
    }

    /**
     * All six arguments go to the delegate; in family mode only fileId is used.
     */
    @Override
    public String getDownloadUrl(long fileId, long dt, Long shareId, Long groupSpaceId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getDownloadUrl(fileId, dt, shareId, groupSpaceId, shortUrl, flag));
    }

    /**
     * Not overridden in family mode, unlike createFile, so a path lookup there is refused.
     */
    @Override
    public File getFileByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getFileByPath(userId, path));
    }

    @Override
    public String getFileNameById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getFileNameById(fileId));
    }

    @Override
    public String getFileAccessUrl(long fileId, boolean flag, String option) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getFileAccessUrl(fileId, flag, option));
    }

    /**
     * Has no family override, so it is refused in family mode.
     */
    @Override
    public String getFileUrlById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getFileUrlById(fileId));
    }

    /**
     * folderId is boxed so that null can select the path; both are forwarded unchanged.
     */
    @Override
    public Folder getFolder(Long folderId, String path) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getFolder(folderId, path));
    }

    @Override
    public Folder getFolderByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getFolderByPath(userId, path));
    }

    /**
     * The session key is an explicit argument here rather than taken from the stored session; a
     * rejected key still triggers the re-login broadcast.
     */
    @Override
    public MsgTagsResult getMsgTags(String account, String sessionKey, String keepAlive) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getMsgTags(account, sessionKey, keepAlive));
    }

    @Override
    public ShareFileDetails getShareFileDetails(long shareId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getShareFileDetails(shareId));
    }

    @Override
    public TaskList getTaskList() throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getTaskList());
    }

    /**
     * The verify code is passed as entered; the returned UserInfoExt comes straight from the
     * delegate.
     */
    @Override
    public UserInfoExt bindSafeMobile(String safeMobile, String verifyCode) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.bindSafeMobile(safeMobile, verifyCode));
    }

    @Override
    public UserInfoExt updateUserNickName(String nickname) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.updateUserNickName(nickname));
    }

    /**
     * All four controls, including unreadOnly and useCache, are longs passed through without
     * interpretation.
     */
    @Override
    public UserMessage getUserMessageList(long index, long pageSize, long unreadOnly, long useCache) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getUserMessageList(index, pageSize, unreadOnly, useCache));
    }

    /**
     * The throws clause lists the exceptions in another order, which makes no difference to
     * callers.
     */
    @Override
    public ExchangeResult exchangeSpaceCard(String cardSerial) throws CancellationException, ECloudResponseException, IOException {
        return guard(() -> delegate.exchangeSpaceCard(cardSerial));
    }

    @Override
    public GrantCoinResult grantCoins(String account) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.grantCoins(account));
    }

    /**
     * The list comes back as the delegate built it; it is neither copied nor wrapped.
     */
    @Override
    public List<WeiboBind> getWeiboBindList() throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getWeiboBindList());
    }

    /**
     * The boxed result is returned as the delegate gave it, null included.
     */
    @Override
    public Boolean isFileFavorite(long fileId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.isFileFavorite(fileId));
    }

    @Override
    public Boolean isFileShared(long fileId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.isFileShared(fileId));
    }

    /**
     * offset and limit go through as longs; paging here is offset based, unlike the page-number
     * lists below.
     */
    @Override
    public AlbumFileList listAlbumFiles(long albumId, String name, String order, long offset, long limit, long type) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listAlbumFiles(albumId, name, order, offset, limit, type));
    }

    @Override
    public PhotoCoverList listPhotoCovers(String account, String type, long limit) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listPhotoCovers(account, type, limit));
    }

    @Override
    public PhotoFileList listPhotoFiles(String account, String type, long offset, long limit, long order) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listPhotoFiles(account, type, offset, limit, order));
    }

    /**
     * orderBy and descFlag are ints here, while listFilesFiltered takes a String order and a
     * Boolean direction.
     */
    @Override
    public BeSharedFileList listBeSharedFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listBeSharedFiles(pageNum, pageSize, orderBy, descFlag));
    }

    @Override
    public ShareFileList listShareFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listShareFiles(pageNum, pageSize, orderBy, descFlag));
    }

    /**
     * folderId and mediaType may be null; they are forwarded without defaults.
     */
    @Override
    public FileList listFilesByPage(int pageNum, int pageSize, int orderBy, int descFlag, Long folderId, String mediaType) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listFilesByPage(pageNum, pageSize, orderBy, descFlag, folderId, mediaType));
    }

    /**
     * Overridden in family mode, where orderBy passes only when numeric and recursive is dropped.
     */
    @Override
    public FileList listFilesFiltered(long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listFilesFiltered(folderId, recursive, fileType, iconOption, mediaType, mediaAttr, orderBy, descending, pageNum, pageSize));
    }

    @Override
    public FileList listFilesPaged(long folderId, int recursive, int iconOption, int mediaType, int mediaAttr, int pageNum, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listFilesPaged(folderId, recursive, iconOption, mediaType, mediaAttr, pageNum, pageSize));
    }

    /**
     * Every filter, the paging values included, is a String; the wrapper passes them on unparsed.
     */
    @Override
    public SelfMessageList listSelfMessages(String type, String status, String startTime, String endTime, String pageNum, String pageSize, String orderBy, String descFlag, String source, String tag, String option) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listSelfMessages(type, status, startTime, endTime, pageNum, pageSize, orderBy, descFlag, source, tag, option));
    }

    @Override
    public List<UserInfoExt> listUserInfos(String account) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listUserInfos(account));
    }

    /**
     * targetParentId is boxed and forwarded unchanged, null included.
     */
    @Override
    public void moveFile(long fileId, Long targetParentId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.moveFile(fileId, targetParentId));
    }

    /**
     * Overridden in family mode, which walks the id list itself.
     */
    @Override
    public void moveFilesTo(List<String> fileIds, String targetPath, long targetFolderId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.moveFilesTo(fileIds, targetPath, targetFolderId));
    }

    @Override
    public void unbindSafeMobile(String cancelKey) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.unbindSafeMobile(cancelKey));
    }

    /**
     * overwrite reaches the delegate here; the family override does not pass it on.
     */
    @Override
    public void renameFile(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.renameFile(fileId, newName, overwrite));
    }

    @Override
    public void renameFolder(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.renameFolder(fileId, newName, overwrite));
    }

    /**
     * The entity is passed unread and the call is never retried, so its body is used at most once
     * here.
     */
    @Override
    public ActionRptResult reportAction(HttpEntity actionRpt) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.reportAction(actionRpt));
    }

    @Override
    public void resetState() throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.resetState());
    }

    @Override
    public void restoreFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.restoreFiles(fileIds));
    }

    /**
     * Second listShareFiles overload, told apart from the paged one above only by its parameter
     * list.
     */
    @Override
    public FileList listShareFiles(long folderId, long shareId, int iconOption, int mediaType, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listShareFiles(folderId, shareId, iconOption, mediaType, orderBy, descending, pageNum, pageSize));
    }

    /**
     * Takes the same filters as listFilesFiltered plus fileName; with no family override, search
     * is refused in family mode.
     */
    @Override
    public FileList searchFiles(long folderId, String fileName, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.searchFiles(folderId, fileName, recursive, fileType, iconOption, mediaType, mediaAttr, orderBy, descending, pageNum, pageSize));
    }

    @Override
    public void sendSafePhoneVerifyCode(String mobile) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.sendSafePhoneVerifyCode(mobile));
    }

    @Override
    public UserSignResult userSign() throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.userSign());
    }

    /**
     * The tag applies to the whole list in one delegate call; untagFiles below works the same way.
     */
    @Override
    public void tagFiles(List<String> fileIds, String tag) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.tagFiles(fileIds, tag));
    }

    /**
     * The destination folder id is a String here, unlike the long ids of the other file calls.
     */
    @Override
    public void saveShareFiles(List<String> fileIds, String destParentFolderId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.saveShareFiles(fileIds, destParentFolderId));
    }

    @Override
    public void untagFiles(List<String> fileIds, String tag) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.untagFiles(fileIds, tag));
    }

    /**
     * versionId is boxed and may be null; it is forwarded as given.
     */
    @Override
    public void updateFile(long fileId, Long versionId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.updateFile(fileId, versionId));
    }

    @Override
    public void modifyAlbumInfo(long albumId, String name, String memo) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.modifyAlbumInfo(albumId, name, memo));
    }

    @Override
    public void updateShareLink(long linkId, String linkCode, String linkName) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.updateShareLink(linkId, linkCode, linkName));
    }

    /**
     * The bitmap is passed as is; this wrapper neither copies nor recycles it.
     */
    @Override
    public UserInfoExt updateHeadPortrait(Bitmap bitmap) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.updateHeadPortrait(bitmap));
    }

    @Override
    public AlbumList listAlbums(long userId, long folderId) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.listAlbums(userId, folderId));
    }

    @Override
    public void addToAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.addToAlbum(albumId, fileId));
    }

    /**
     * Overridden in family mode, where the album id serves as the parent folder.
     */
    @Override
    public Folder createAlbumFolder(long albumId, String name) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createAlbumFolder(albumId, name));
    }

    @Override
    public void removeFromAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.removeFromAlbum(albumId, fileId));
    }

    /**
     * Overload without a relative path; it is also overridden in family mode.
     */
    @Override
    public Folder createFolder(long parentId, String folderName) throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.createFolder(parentId, folderName));
    }

    @Override
    public PhotoOpenLog getPhotoOpenLog() throws ECloudResponseException, IOException, CancellationException {
        return guard(() -> delegate.getPhotoOpenLog());
    }

    /**
     * mobiles and emails are each a single String; any splitting is left to the delegate.
     */
    @Override
    public void shareFileToUsers(long fileId, String mobiles, String emails) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.shareFileToUsers(fileId, mobiles, emails));
    }

    @Override
    public void cancelShareFile(long shareId, long fileId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.cancelShareFile(shareId, fileId));
    }

    /**
     * shareId is boxed; a null is forwarded as it is.
     */
    @Override
    public void activateShareLink(Long shareId) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.activateShareLink(shareId));
    }

    @Override
    public void sendSafeAccessKey() throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.sendSafeAccessKey());
    }

    @Override
    public void sendUnbindSafeMobileCode() throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.sendUnbindSafeMobileCode());
    }

    /**
     * preInsert is boxed and forwarded unchanged, null included; an invalid-session reply triggers
     * the broadcast before the rethrow.
     */
    @Override
    public void invokeInterface(String messageId, Long preInsert) throws ECloudResponseException, IOException, CancellationException {
        guardVoid(() -> delegate.invokeInterface(messageId, preInsert));
    }
}
