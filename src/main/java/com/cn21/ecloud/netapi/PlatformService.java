/*
 * Declares the session-bound cloud API: files, folders, shares, albums, photos, messages and
 * account data. A caller gets an instance from ServicePool.obtainPlatformService with a Session.
 * On a pooled reuse ServicePool passes that Session to setSession, and the caller returns the
 * instance through releasePlatformService. All abstract calls except setSession declare
 * ECloudResponseException, IOException and CancellationException. The default methods at the end
 * only forward to declared methods under other names, so an implementation supplies the abstract
 * methods alone.
 */
package com.cn21.ecloud.netapi;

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
import com.cn21.ecloud.analysis.bean.PhotoOpenLog;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.analysis.bean.PhotoFileList;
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
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;

/**
 * The RequestContextValues type argument fixes BaseService's ServParam, as the download, upload
 * and frontend services do.
 */
public interface PlatformService extends BaseService<RequestContextValues> {
    /**
     * The safeAccessKeyLogin default also reaches this method, passing its access key as the
     * account argument.
     */
    void bindAccount(String account) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Batch calls take their ids as a List of String, while single-item calls such as
     * deleteFileById take a primitive long id.
     */
    void cancelShares(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException;

    void clearCache() throws ECloudResponseException, IOException, CancellationException;

    /**
     * Pages with pageIndex and pageSize, where most other listings here use pageNum.
     */
    CloudDynamicList getCloudDynamicList(long userId, int pageIndex, int pageSize) throws ECloudResponseException, IOException, CancellationException;

    /**
     * baseFileId, opertype and resumePolicy are boxed Long and the type admits null. folderId is
     * primitive and cannot be null.
     */
    UploadFile commitUpload(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Has exactly the same parameter list as commitUpload, so the boxed-versus-primitive notes
     * above hold here too.
     */
    UploadFile commitUploadV2(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException;

    /**
     * The file ids are Strings, but the target folder is a primitive long.
     */
    void copyFiles(List<String> fileIds, long targetFolderId, long userId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * fileId is boxed here, unlike createFolder's primitive parentId.
     */
    File createFile(Long fileId, String filePath, int mediaAttr, int iconOption) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Takes createFile's four parameters plus pathList, a boxed parentFolderId that admits null,
     * and fileName.
     */
    File createFileEx(Long fileId, String filePath, int mediaAttr, int iconOption, int pathList, Long parentFolderId, String fileName) throws ECloudResponseException, IOException, CancellationException;

    /**
     * The three-argument overload, which carries relativePath. The two-argument createFolder
     * further down leaves it out.
     */
    Folder createFolder(long parentId, String relativePath, String folderName) throws ECloudResponseException, IOException, CancellationException;

    /**
     * shareType is a boxed Short, so the type admits null. The getShareLink default forwards here
     * unchanged.
     */
    ShareLink createShareLink(long fileId, Short shareType) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Single-file delete. deleteFiles below takes a List of String ids for batches.
     */
    void deleteFileById(long fileId) throws ECloudResponseException, IOException, CancellationException;

    void deleteFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException;

    void deleteAlbum(long albumId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Same parameter shape as cancelShares: String share ids plus a primitive userId.
     */
    void deleteShareBatch(List<String> shareIds, long userId) throws ECloudResponseException, IOException, CancellationException;

    BeSharedFile getShareInfo(long shareId) throws ECloudResponseException, IOException, CancellationException;

    Album createAlbum(String name, String memo) throws ECloudResponseException, IOException, CancellationException;

    Album getAlbumById(long albumId) throws ECloudResponseException, IOException, CancellationException;

    UserInfoExt getCurrentUserInfo() throws ECloudResponseException, IOException, CancellationException;

    /**
     * shareId and groupSpaceId are boxed and admit null; fileId and dt are primitive. The trailing
     * flag String is passed through as given.
     */
    String getDownloadUrl(long fileId, long dt, Long shareId, Long groupSpaceId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException;

    File getFileByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Also backs the getFileDownloadUrl(long) and getMediaUrl defaults, which return whatever this
     * returns.
     */
    String getFileNameById(long fileId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Backs the three-argument getFileDownloadUrl and getPlayUrl defaults. Their shortUrl argument
     * arrives here as flag, and their flag argument arrives as option.
     */
    String getFileAccessUrl(long fileId, boolean flag, String option) throws ECloudResponseException, IOException, CancellationException;

    String getFileUrlById(long fileId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Both folderId and path are passed through, and folderId is boxed. The getFolderInfo default
     * forwards here.
     */
    Folder getFolder(Long folderId, String path) throws ECloudResponseException, IOException, CancellationException;

    Folder getFolderByPath(long userId, String path) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Takes account, sessionKey and keepAlive as explicit Strings, separate from any Session given
     * through setSession.
     */
    MsgTagsResult getMsgTags(String account, String sessionKey, String keepAlive) throws ECloudResponseException, IOException, CancellationException;

    ShareFileDetails getShareFileDetails(long shareId) throws ECloudResponseException, IOException, CancellationException;

    TaskList getTaskList() throws ECloudResponseException, IOException, CancellationException;

    UserInfoExt bindSafeMobile(String safeMobile, String verifyCode) throws ECloudResponseException, IOException, CancellationException;

    UserInfoExt updateUserNickName(String nickname) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Every parameter is a long, including the unreadOnly and useCache switches.
     */
    UserMessage getUserMessageList(long index, long pageSize, long unreadOnly, long useCache) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Lists the same three exceptions as its neighbours in another order; the order of a throws
     * clause has no effect in Java.
     */
    ExchangeResult exchangeSpaceCard(String cardSerial) throws CancellationException, ECloudResponseException, IOException;

    GrantCoinResult grantCoins(String account) throws ECloudResponseException, IOException, CancellationException;

    List<WeiboBind> getWeiboBindList() throws ECloudResponseException, IOException, CancellationException;

    /**
     * Returns a boxed Boolean, which admits null. Unboxing a null into a boolean throws
     * NullPointerException, and isFileShared has the same return type.
     */
    Boolean isFileFavorite(long fileId) throws ECloudResponseException, IOException, CancellationException;

    Boolean isFileShared(long fileId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Pages by offset and limit rather than page number; listPhotoFiles below does the same.
     */
    AlbumFileList listAlbumFiles(long albumId, String name, String order, long offset, long limit, long type) throws ECloudResponseException, IOException, CancellationException;

    PhotoCoverList listPhotoCovers(String account, String type, long limit) throws ECloudResponseException, IOException, CancellationException;

    PhotoFileList listPhotoFiles(String account, String type, long offset, long limit, long order) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Paging and sorting come as four primitive ints. The int-based listShareFiles below follows
     * the same pattern.
     */
    BeSharedFileList listBeSharedFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException;

    ShareFileList listShareFiles(int pageNum, int pageSize, int orderBy, int descFlag) throws ECloudResponseException, IOException, CancellationException;

    /**
     * folderId is boxed here and admits null, unlike the primitive folderId of listFilesFiltered
     * and listFilesPaged.
     */
    FileList listFilesByPage(int pageNum, int pageSize, int orderBy, int descFlag, Long folderId, String mediaType) throws ECloudResponseException, IOException, CancellationException;

    /**
     * The listFiles default forwards here with identical arguments. descending, pageNum and
     * pageSize are boxed and admit null.
     */
    FileList listFilesFiltered(long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException;

    /**
     * All paging values are primitive ints, and there is no orderBy or descending parameter.
     */
    FileList listFilesPaged(long folderId, int recursive, int iconOption, int mediaType, int mediaAttr, int pageNum, int pageSize) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Every argument is a String, including page numbers and the descending flag, so callers
     * format numbers themselves.
     */
    SelfMessageList listSelfMessages(String type, String status, String startTime, String endTime, String pageNum, String pageSize, String orderBy, String descFlag, String source, String tag, String option) throws ECloudResponseException, IOException, CancellationException;

    List<UserInfoExt> listUserInfos(String account) throws ECloudResponseException, IOException, CancellationException;

    /**
     * moveFile takes a boxed target id, while moveFilesTo takes a target path plus a primitive folder id.
     */
    void moveFile(long fileId, Long targetParentId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Takes both a target path and a target folder id; the ids to move are Strings.
     */
    void moveFilesTo(List<String> fileIds, String targetPath, long targetFolderId) throws ECloudResponseException, IOException, CancellationException;

    void unbindSafeMobile(String cancelKey) throws ECloudResponseException, IOException, CancellationException;

    /**
     * renameFolder has the identical signature, so the compiler cannot catch calling one in place
     * of the other. overwrite is a String, not a boolean.
     */
    void renameFile(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException;

    void renameFolder(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Takes a ready-built Apache HttpEntity as the request body, not typed fields.
     */
    ActionRptResult reportAction(HttpEntity actionRpt) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Keeps the session alive; SessionKeepAlive calls it every ten minutes.
     */
    void resetState() throws ECloudResponseException, IOException, CancellationException;

    void restoreFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Overloads the int-paged listShareFiles above. Java picks between them by parameter types,
     * and this one starts with a long folderId and a long shareId.
     */
    FileList listShareFiles(long folderId, long shareId, int iconOption, int mediaType, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Same parameters as listFilesFiltered, plus fileName right after folderId.
     */
    FileList searchFiles(long folderId, String fileName, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException;

    void sendSafePhoneVerifyCode(String mobile) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Declares no exceptions, unlike the network calls. ServicePool calls it when it hands a
     * pooled instance to a new caller.
     */
    void setSession(Session session);

    UserSignResult userSign() throws ECloudResponseException, IOException, CancellationException;

    void tagFiles(List<String> fileIds, String tag) throws ECloudResponseException, IOException, CancellationException;

    /**
     * The destination folder id is a String, unlike the long folder ids elsewhere.
     */
    void saveShareFiles(List<String> fileIds, String destParentFolderId) throws ECloudResponseException, IOException, CancellationException;

    void untagFiles(List<String> fileIds, String tag) throws ECloudResponseException, IOException, CancellationException;

    /**
     * versionId is boxed and admits null.
     */
    void updateFile(long fileId, Long versionId) throws ECloudResponseException, IOException, CancellationException;

    void modifyAlbumInfo(long albumId, String name, String memo) throws ECloudResponseException, IOException, CancellationException;

    void updateShareLink(long linkId, String linkCode, String linkName) throws ECloudResponseException, IOException, CancellationException;

    /**
     * Takes an Android Bitmap directly and returns the updated UserInfoExt.
     */
    UserInfoExt updateHeadPortrait(Bitmap bitmap) throws ECloudResponseException, IOException, CancellationException;

    AlbumList listAlbums(long userId, long folderId) throws ECloudResponseException, IOException, CancellationException;

    void addToAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException;

    Folder createAlbumFolder(long albumId, String name) throws ECloudResponseException, IOException, CancellationException;

    void removeFromAlbum(long albumId, long fileId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * The two-argument overload, without the relativePath of the three-argument form.
     */
    Folder createFolder(long parentId, String folderName) throws ECloudResponseException, IOException, CancellationException;

    PhotoOpenLog getPhotoOpenLog() throws ECloudResponseException, IOException, CancellationException;

    void shareFileToUsers(long fileId, String mobiles, String emails) throws ECloudResponseException, IOException, CancellationException;

    void cancelShareFile(long shareId, long fileId) throws ECloudResponseException, IOException, CancellationException;

    /**
     * shareId is boxed here, although getShareInfo and getShareFileDetails take a primitive long.
     */
    void activateShareLink(Long shareId) throws ECloudResponseException, IOException, CancellationException;

    void sendSafeAccessKey() throws ECloudResponseException, IOException, CancellationException;

    void sendUnbindSafeMobileCode() throws ECloudResponseException, IOException, CancellationException;

    /**
     * Tells the server a message reached the client (messageArrive.action).
     */
    void invokeInterface(String messageId, Long preInsert) throws ECloudResponseException, IOException, CancellationException;

    // Other names callers use for the calls above.

    default void safeAccessKeyLogin(String accessKey) throws ECloudResponseException, IOException, CancellationException {
        // Forwards the access key as bindAccount's account argument, so both names send the same
        // request.
        bindAccount(accessKey);
    }

    default File getFileInfo(Long fileId, String filePath, int mediaAttr, int iconOption) throws ECloudResponseException, IOException, CancellationException {
        // Forwards all four arguments unchanged to createFile.
        return createFile(fileId, filePath, mediaAttr, iconOption);
    }

    default Folder getFolderInfo(Long folderId, String path) throws ECloudResponseException, IOException, CancellationException {
        // Forwards to getFolder, boxed folderId included.
        return getFolder(folderId, path);
    }

    default ShareLink getShareLink(long fileId, Short shareType) throws ECloudResponseException, IOException, CancellationException {
        // Forwards to createShareLink, null shareType included.
        return createShareLink(fileId, shareType);
    }

    default String getFileDownloadUrl(long fileId) throws ECloudResponseException, IOException, CancellationException {
        // Forwards to getFileNameById, so the result is exactly that method's return value.
        // getMediaUrl does the same.
        return getFileNameById(fileId);
    }

    default String getMediaUrl(long fileId) throws ECloudResponseException, IOException, CancellationException {
        // Same forward as the one-argument getFileDownloadUrl; the two names give identical
        // results.
        return getFileNameById(fileId);
    }

    default String getFileDownloadUrl(long fileId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException {
        // Forwards to getFileAccessUrl with shortUrl as its boolean and flag as its option String.
        // getPlayUrl does the same.
        return getFileAccessUrl(fileId, shortUrl, flag);
    }

    default String getPlayUrl(long fileId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException {
        return getFileAccessUrl(fileId, shortUrl, flag);
    }

    default FileList listFiles(long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        // Forwards every argument in the same order to listFilesFiltered.
        return listFilesFiltered(folderId, recursive, fileType, iconOption, mediaType, mediaAttr, orderBy, descending, pageNum, pageSize);
    }

    default void abortRequest() {
        // Both abort defaults call recycle(), so the implementation's recycle is the whole abort.
        // The interface declares no separate cancel call.
        recycle();
    }

    default void abortService() {
        recycle();
    }
}
