/*
 * Declares the family-cloud operations a client can call: user info and session reset, broadband
 * binding, family and member management, devices and their tasks, files and folders, photos,
 * uploads, favourites, search and package ordering. Every method except resetSession declares
 * FamilyResponseException. Calls that act inside a family take familyId first. Many parameters are
 * boxed types such as Long, Integer or Boolean, which, unlike the primitives, accept null.
 */
package com.cn21.sdk.family.netapi;

import com.cn21.sdk.family.netapi.bean.ActionRptResult;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;
import com.cn21.sdk.family.netapi.bean.DeviceTaskList;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.FamilyList;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.bean.FamilySignInfo;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.family.netapi.bean.FileList;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;
import com.cn21.sdk.family.netapi.bean.Folder;
import com.cn21.sdk.family.netapi.bean.ListFiles;
import com.cn21.sdk.family.netapi.bean.PhotoCoverList;
import com.cn21.sdk.family.netapi.bean.PhotoFileList;
import com.cn21.sdk.family.netapi.bean.PhotoTimeStructure;
import com.cn21.sdk.family.netapi.bean.PlayUrlResult;
import com.cn21.sdk.family.netapi.bean.TestSpeedDownloadUrls;
import com.cn21.sdk.family.netapi.bean.UploadFile;
import com.cn21.sdk.family.netapi.bean.UploadFileStatus;
import com.cn21.sdk.family.netapi.bean.UserInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;

import java.util.List;

import org.apache.http.HttpEntity;

public interface FamilyService extends BaseService<BasicServiceParams>{

    // 会话登录和用户信息
    UserInfo getUserInfo(long userId) throws FamilyResponseException;
    /**
     * resetSession is the only method here that declares no FamilyResponseException, so replacing
     * the session cannot report a server error through this signature.
     */
    void resetSession(Session session);

    // C2B会话接口
    BroadbandInfo getBroadBandInfo(String broadbandAccount) throws FamilyResponseException;
    /**
     * broadbandAuth and bindBroadband take the same two strings and return nothing; success shows
     * only as the absence of an exception.
     */
    void broadbandAuth(String broadbandAccount, String broadAuth) throws FamilyResponseException;
    BroadbandInfo getBindInfo() throws FamilyResponseException;
    void bindBroadband(String broadbandAccount, String broadAuth) throws FamilyResponseException;

    // 融合账号接口
    FamilySignInfo getFamilyUserSignInfo() throws FamilyResponseException;
    /**
     * exeFamilyUserSign returns the same FamilySignInfo type as getFamilyUserSignInfo and is
     * parameterised only by a long optType.
     */
    FamilySignInfo exeFamilyUserSign(long optType) throws FamilyResponseException;

    // 家庭接口
    Family getFamilyInfo(long familyId) throws FamilyResponseException;
    FamilyList getFamilyList() throws FamilyResponseException;
    /**
     * createFamily takes no name, while createFormalFamily takes one; both return the created
     * Family.
     */
    Family createFamily() throws FamilyResponseException;
    Family createFormalFamily(String familyName) throws FamilyResponseException;
    void cancelFamily(long familyId) throws FamilyResponseException;
    void setFamilyRemarkName(long familyId, String familyRemarkName) throws FamilyResponseException;
    /**
     * joinFamily, exitFamily and getAddFamilyQRCode take only a confirmFlag and no family id.
     */
    void joinFamily(long confirmFlag) throws FamilyResponseException;
    void exitFamily(long confirmFlag) throws FamilyResponseException;
    String getAddFamilyQRCode(long confirmFlag) throws FamilyResponseException;

    // 家庭设备
    DeviceList getDeviceList(long familyId) throws FamilyResponseException;
    void bindDevice(long familyId, String isMasterDevice, String authCode, String authType) throws FamilyResponseException;
    void cancelBindDevice(long familyId, String deviceId) throws FamilyResponseException;
    void renameDevice(long familyId, String deviceId, String deviceName) throws FamilyResponseException;
    /**
     * taskType and the nodesCount of getDeviceTaskList are boxed Long and so accept null, while
     * updateDeviceTask takes nodesCount as a primitive long.
     */
    DeviceTaskInfo createDeviceTask(long familyId, String deviceId, Long taskType) throws FamilyResponseException;
    void updateDeviceTask(long familyId, String deviceId, long taskId, long nodesCount) throws FamilyResponseException;
    DeviceTaskList getDeviceTaskList(long familyId, String deviceId, Long nodesCount) throws FamilyResponseException;


    // 家庭成员
    FamilyMemberList getFamilyMemberList(long familyId) throws FamilyResponseException;
    FamilyMember getFamilyMemberInfo(long memberId) throws FamilyResponseException;
    void setRemarkName(long familyMemberId, String remarkNames) throws FamilyResponseException;
    /**
     * The members are passed as a single String named list, not as a List.
     */
    void addFamilyMember(long familyId, String list) throws FamilyResponseException;
    void deleteFamilyMember(long familyId, long memberId) throws FamilyResponseException;

    // 云空间
    ListFiles listFiles(long familyId, Long folderId, Integer orderBy, Integer descending, Integer type, Integer limit, Boolean isLocalFile, Integer thumbnailSize, Integer startFileId) throws FamilyResponseException;
    String getFileDownloadUrl(long familyId, long fileId) throws FamilyResponseException;
    PlayUrlResult getVideoPlayUrl(long familyId, long fileId, long type, long bitRate) throws FamilyResponseException;
    File getFileInfo(long familyId, long fileId, int thumbnailSize) throws FamilyResponseException;
    /**
     * This overload is chosen by the second argument's type: a long id with a thumbnail size, or a
     * String path with a type. Both end in an int.
     */
    File getFileInfo(long familyId, String path, int type) throws FamilyResponseException;
    /**
     * copyFile and moveFile take both a path String and a boxed folderId as the target.
     */
    File copyFile(long familyId, long fileId, String path, Long folderId) throws FamilyResponseException;
    File moveFile(long familyId, long fileId, String path, Long folderId) throws FamilyResponseException;
    File renameFile(long familyId, long fileId, String fileName) throws FamilyResponseException;
    Folder getFolderInfo(long familyId, long folderId) throws FamilyResponseException;
    Folder getFolderInfo(long familyId, String path) throws FamilyResponseException;
    /**
     * The four-argument overload adds complexOptional and is otherwise the same as the
     * three-argument one.
     */
    Folder createFolder(long familyId, Long parentFolderId, String folderName) throws FamilyResponseException;
    Folder createFolder(long familyId, Long parentFolderId, String folderName, String complexOptional) throws FamilyResponseException;
    Folder moveFolder(long familyId, long folderId, String path, Long targetFolderId) throws FamilyResponseException;
    Folder renameFolder(long familyId, long folderId, String folderName) throws FamilyResponseException;
    void deleteFile(long familyId, long fileId) throws FamilyResponseException;
    /**
     * deleteFile and deleteFolder each have an overload with an extra completely flag.
     */
    void deleteFile(long familyId, long fileId, boolean completely) throws FamilyResponseException;
    void deleteFolder(long familyId, long folderId) throws FamilyResponseException;
   void deleteFolder(long familyId, long folderId, boolean completely) throws FamilyResponseException;

    // 各队照片API
    PhotoFileList listPhotoFile(long familyId, String startTime, String endTime, int limit, Integer startFileId, Integer descending) throws FamilyResponseException;
    PhotoCoverList listPhotoCover(long familyId, String startTime, String endTime, long coverType) throws FamilyResponseException;

    // 批量获取下载链接 图片批量下载一起打包zip下载
    FileDownloadUrlList batchGetFileDownloadUrl(long familyId, List<Long> fileIdList) throws FamilyResponseException;

    // 底层文件存储接口
    String getPutUploadUrl(long etag) throws FamilyResponseException;
    /**
     * Each upload method has an overload that differs only by an extra boxed fileType;
     * createUploadFile returns an UploadFile, and commitUploadFile returns the resulting File.
     */
    File commitUploadFile(long familyId, long fileId, String etag) throws FamilyResponseException;
    File commitUploadFile(long familyId, long fileId, String etag, Long fileType) throws FamilyResponseException;
    UploadFile createUploadFile(long familyId, Long parentFolderId, String fileName, long fileSize, String etag) throws FamilyResponseException;
    UploadFile createUploadFile(long familyId, Long parentFolderId, String fileName, long fileSize, String etag, Long fileType) throws FamilyResponseException;
    UploadFileStatus getUploadFileStatus(long familyId, long fileId) throws FamilyResponseException;
    /**
     * listMediaFiles returns FileList and takes descending as a Boolean, whereas listFiles returns
     * ListFiles and takes descending as an Integer.
     */
    FileList listMediaFiles(long familyId, Long folderId, Integer type, Integer limit, Integer orderBy, Boolean descending, Integer thumbnailSize, Integer startNumber) throws FamilyResponseException;

    /**
     * This overload adds a boxed startRange to the status query.
     */
    UploadFileStatus getUploadFileStatus(long familyId, long fileId, Long startRange) throws FamilyResponseException;

    // 照片相册
    PhotoTimeStructure getTimeStructure(long familyId, String startTime, String endTime) throws FamilyResponseException;
       // 查询剩余时长
    long getBusiAccountStatus(long familyId, String resId) throws FamilyResponseException;


    //   用户行为上报
    ActionRptResult userActionReportV2(HttpEntity entity) throws FamilyResponseException;

    //收藏文件列表
    ListFiles getFamilyFavoriteFileList(long familyId, Integer startNumber, Integer pageSize, Integer type, Boolean isLocalFile, Integer scanoutTag, Integer resType ) throws FamilyResponseException;

    //收藏文件
    void setFamilyFavoriteFile(long familyId, long fileId) throws FamilyResponseException;
    //取消收藏文件
    void cancelFamilyFavoriteFile(long fileId, long favoriteId) throws FamilyResponseException;

    /**
     * saveFileToMember and shareFileToFamily both take a List of file ids and a boxed nodeId, and
     * return nothing.
     */
    void saveFileToMember(long familyId, List<Long> admFileId, Long nodeId ) throws FamilyResponseException;

    void shareFileToFamily(long familyId, List<Long> fileIds, Long nodeId ) throws FamilyResponseException;

    /**
     * Takes eleven parameters, mostly boxed Integers in a row, so argument order must be checked
     * carefully at each call site.
     */
    FileList searchFiles(long familyId, Long folderId, String name, Integer startFileId,
                         Integer limit, Integer orderBy, Integer type, Integer thumbnailSize, Boolean isFromCurrentFolder,
                         Integer searchFolderType, Integer searchReslut ) throws FamilyResponseException;
    EnjoyPackStatusInfo getEnjoyPackStatus(String resId) throws FamilyResponseException;
    /**
     * orderEnjoyPack returns a long and is keyed by the same resId string as getEnjoyPackStatus.
     */
    long orderEnjoyPack(String resId, int prodId, int days) throws FamilyResponseException;

   FlowPackStatusInfo getFlowPackStatus() throws FamilyResponseException;

    /**
     * orderFlowPack takes a long packId and two int flags, and returns nothing.
     */
    void orderFlowPack(long packId, int subscribeType, int remindFlag) throws FamilyResponseException;

    TestSpeedDownloadUrls getTestSpeedDownloadUrls() throws FamilyResponseException;

    /**
     * The extra space is passed as a String, familySpace, not as a number.
     */
    void extendFamilySpace( long familyId, String familySpace) throws FamilyResponseException;

    /**
     * isTelcomMobile returns void, so its outcome can only be conveyed by returning normally or
     * throwing FamilyResponseException.
     */
    void isTelcomMobile() throws FamilyResponseException;

}
