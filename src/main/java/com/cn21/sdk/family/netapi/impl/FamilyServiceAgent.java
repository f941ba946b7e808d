/*
 * Exposes family-space operations as plain Java calls. Each public method packs its arguments into
 * one dedicated request object and hands it, with the session held in mSession, to the send method
 * inherited from AbstractService. Methods with a return type give back whatever send returns for
 * that request, and void methods drop it. The constructor fills a BasicServiceParams with default
 * connection, send and receive timeouts from FamilyConfig and applies it. resetSession replaces
 * the session for all later calls. No method here checks its arguments, so validation, if any,
 * happens outside this class.
 */
package com.cn21.sdk.family.netapi.impl;

import com.cn21.sdk.family.netapi.FamilyConfig;
import com.cn21.sdk.family.netapi.FamilyService;
import com.cn21.sdk.family.netapi.Session;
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
import com.cn21.sdk.family.netapi.param.BasicServiceParams;
import com.cn21.sdk.family.netapi.request.impl.AddFamilyMemberRequest;
import com.cn21.sdk.family.netapi.request.impl.BatchGetFileDownloadUrlRequest;
import com.cn21.sdk.family.netapi.request.impl.BindBroadBandRequest;
import com.cn21.sdk.family.netapi.request.impl.BindDeviceRequest;
import com.cn21.sdk.family.netapi.request.impl.BroadbandAuthRequest;
import com.cn21.sdk.family.netapi.request.impl.CancelBindDeviceRequest;
import com.cn21.sdk.family.netapi.request.impl.CancelFamilyFavoriteFileRequest;
import com.cn21.sdk.family.netapi.request.impl.CancelFamilyRequest;
import com.cn21.sdk.family.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.family.netapi.request.impl.CopyFileRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateDeviceTaskRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateFamilyRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateFolderRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateFormalFamilyRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateUploadFileRequest;
import com.cn21.sdk.family.netapi.request.impl.DeleteFamilyMemberRequest;
import com.cn21.sdk.family.netapi.request.impl.DeleteFileRequest;
import com.cn21.sdk.family.netapi.request.impl.DeleteFolderRequest;
import com.cn21.sdk.family.netapi.request.impl.ExitFamilyRequest;
import com.cn21.sdk.family.netapi.request.impl.ExtendFamilySpaceRequest;
import com.cn21.sdk.family.netapi.request.impl.FamilyUserActionReportRequest;
import com.cn21.sdk.family.netapi.request.impl.FamilyUserSignRequest;
import com.cn21.sdk.family.netapi.request.impl.GetAddFamilyQRCodeRequest;
import com.cn21.sdk.family.netapi.request.impl.GetBroadBandInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetBusiAccountStatusRequest;
import com.cn21.sdk.family.netapi.request.impl.GetDeviceListRequest;
import com.cn21.sdk.family.netapi.request.impl.GetDeviceTaskListRequest;
import com.cn21.sdk.family.netapi.request.impl.GetEnjoyPackStatusRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFamilyInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFamilyListRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFamilyMemberInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFamilyMemberListRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFamilyUserSignInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFileDownloadUrlRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFileInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFlowPackStatusRequest;
import com.cn21.sdk.family.netapi.request.impl.GetFolderInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetPutUploadUrlRequest;
import com.cn21.sdk.family.netapi.request.impl.GetTestSpeedDownloadUrlsRequest;
import com.cn21.sdk.family.netapi.request.impl.GetTimeStructureRequest;
import com.cn21.sdk.family.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.family.netapi.request.impl.GetUserInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.GetVideoPlayUrlRequest;
import com.cn21.sdk.family.netapi.request.impl.IsTelcomMobileRequest;
import com.cn21.sdk.family.netapi.request.impl.JoinFamilyRequest;
import com.cn21.sdk.family.netapi.request.impl.ListFamilyFavoriteFileRequest;
import com.cn21.sdk.family.netapi.request.impl.ListFilesRequest;
import com.cn21.sdk.family.netapi.request.impl.ListMediaFilesRequest;
import com.cn21.sdk.family.netapi.request.impl.ListPhotoCoverRequest;
import com.cn21.sdk.family.netapi.request.impl.ListPhotoFileRequest;
import com.cn21.sdk.family.netapi.request.impl.MoveFileRequest;
import com.cn21.sdk.family.netapi.request.impl.MoveFolderRequest;
import com.cn21.sdk.family.netapi.request.impl.OrderEnjoyPackRequest;
import com.cn21.sdk.family.netapi.request.impl.OrderFlowPackRequest;
import com.cn21.sdk.family.netapi.request.impl.QueryBindInfoRequest;
import com.cn21.sdk.family.netapi.request.impl.RenameFileRequest;
import com.cn21.sdk.family.netapi.request.impl.RenameFolderRequest;
import com.cn21.sdk.family.netapi.request.impl.SaveFileToMemberRequest;
import com.cn21.sdk.family.netapi.request.impl.SearchFilesRequest;
import com.cn21.sdk.family.netapi.request.impl.SetFamilyFavoriteFileRequest;
import com.cn21.sdk.family.netapi.request.impl.SetFamilyRemarkNameRequest;
import com.cn21.sdk.family.netapi.request.impl.SetRemarkNameRequest;
import com.cn21.sdk.family.netapi.request.impl.ShareFileToFamilyRequest;
import com.cn21.sdk.family.netapi.request.impl.UpdateDeviceTaskRequest;
import com.cn21.sdk.family.netapi.request.impl.renameDeviceRequest;

import java.util.List;

import org.apache.http.HttpEntity;

public final class FamilyServiceAgent extends AbstractService<BasicServiceParams> implements FamilyService {
  /**
   * The three timeout defaults are read from FamilyConfig once, when the class is initialized, and
   * are used only by the constructor; their units are whatever FamilyConfig and BasicServiceParams
   * use.
   */
  private static final int DEFAULT_CONN_TIME_OUT = FamilyConfig.DEFAULT_CONNECTION_TIMEOUT;
  private static final int DEFAULT_SEND_TIME_OUT = FamilyConfig.DEFAULT_SEND_TIMEOUT;
  private static final int DEFAULT_RECV_TIME_OUT = FamilyConfig.DEFAULT_RECEIVE_TIMEOUT;

  /**
   * The session given to every send call here. It is set by the constructor and replaced only by
   * resetSession, which is why it is not final. Nothing in this class synchronizes access to it,
   * so a call that overlaps resetSession on another thread may send either session.
   */
  private Session mSession;

  /**
   * The session is stored as given, with no null check, and no request is sent while constructing.
   */
  public FamilyServiceAgent(Session session) {
    mSession = session;
    // mParams is inherited from AbstractService and is created fresh for each agent, so timeouts
    // set on one agent's object do not reach another agent.
    mParams = new BasicServiceParams();
    mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
    mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
    mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
    // All three defaults are set before applyServiceParams is called, so the object it receives
    // already holds them.
    applyServiceParams(mParams);
  }

  @Override
  public void resetSession(Session session) {
    // reset() runs while the old session is still in mSession, and only then is the new one
    // stored. From that point every method sends the new session; a null argument is stored as is.
    reset();
    mSession = session;
  }

  /**
   * The request is built with no arguments, so besides it the only per-call input send receives is
   * mSession.
   */
  @Override
  public FamilyList getFamilyList() {
    GetFamilyListRequest req = new GetFamilyListRequest();
    return send(req, mSession);
  }

  /**
   * familyId and account go to the request constructor in that order; the result is returned as a
   * primitive long.
   */
  @Override
  public long getBusiAccountStatus(long familyId, String account) {
    GetBusiAccountStatusRequest req = new GetBusiAccountStatusRequest(familyId, account);
    return send(req, mSession);
  }

  @Override
  public Family createFamily() {
    CreateFamilyRequest req = new CreateFamilyRequest();
    return send(req, mSession);
  }

  /**
   * Unlike createFamily, whose request is built with no arguments, this passes memberNumber
   * through unchanged. Both return the Family that send yields.
   */
  @Override
  public Family createFormalFamily(String memberNumber) {
    CreateFormalFamilyRequest req = new CreateFormalFamilyRequest(memberNumber);
    return send(req, mSession);
  }

  /**
   * productOrderID is passed as given; the value send returns is discarded, so the caller gets no
   * result object.
   */
  @Override
  public void extendFamilySpace(long familyId, String productOrderID) {
    ExtendFamilySpaceRequest req = new ExtendFamilySpaceRequest(familyId, productOrderID);
    send(req, mSession);
  }

  @Override
  public FamilyMemberList getFamilyMemberList(long familyId) {
    GetFamilyMemberListRequest req = new GetFamilyMemberListRequest(familyId);
    return send(req, mSession);
  }

  /**
   * Only memberId is passed, with no familyId, whereas deleteFamilyMember needs both ids to
   * address a member.
   */
  @Override
  public FamilyMember getFamilyMemberInfo(long memberId) {
    GetFamilyMemberInfoRequest req = new GetFamilyMemberInfoRequest(memberId);
    return send(req, mSession);
  }

  /**
   * setRemarkName addresses a member by memberId, while setFamilyRemarkName below addresses a
   * family by familyId. Both pass remarkName unchanged and ignore send's result.
   */
  @Override
  public void setRemarkName(long memberId, String remarkName) {
    SetRemarkNameRequest req = new SetRemarkNameRequest(memberId, remarkName);
    send(req, mSession);
  }

  @Override
  public void setFamilyRemarkName(long familyId, String remarkName) {
    SetFamilyRemarkNameRequest req = new SetFamilyRemarkNameRequest(familyId, remarkName);
    send(req, mSession);
  }

  @Override
  public void addFamilyMember(long familyId, String memberNumber) {
    AddFamilyMemberRequest req = new AddFamilyMemberRequest(familyId, memberNumber);
    send(req, mSession);
  }

  /**
   * Removing another member, leaving and cancelling a family each use a distinct request type.
   * This layer does not decide which of them the current session may perform.
   */
  @Override
  public void deleteFamilyMember(long familyId, long memberId) {
    DeleteFamilyMemberRequest req = new DeleteFamilyMemberRequest(familyId, memberId);
    send(req, mSession);
  }

  @Override
  public void exitFamily(long familyId) {
    ExitFamilyRequest req = new ExitFamilyRequest(familyId);
    send(req, mSession);
  }

  @Override
  public void cancelFamily(long familyId) {
    CancelFamilyRequest req = new CancelFamilyRequest(familyId);
    send(req, mSession);
  }

  @Override
  public FamilySignInfo getFamilyUserSignInfo() {
    GetFamilyUserSignInfoRequest req = new GetFamilyUserSignInfoRequest();
    return send(req, mSession);
  }

  /**
   * Returns the same FamilySignInfo type as getFamilyUserSignInfo, but it needs a familyId, while
   * the getter's request carries no arguments.
   */
  @Override
  public FamilySignInfo exeFamilyUserSign(long familyId) {
    FamilyUserSignRequest req = new FamilyUserSignRequest(familyId);
    return send(req, mSession);
  }

  /**
   * The String from send is returned unchanged; nothing here parses or checks it.
   */
  @Override
  public String getAddFamilyQRCode(long familyId) {
    GetAddFamilyQRCodeRequest req = new GetAddFamilyQRCodeRequest(familyId);
    return send(req, mSession);
  }

  @Override
  public void joinFamily(long familyId) {
    JoinFamilyRequest req = new JoinFamilyRequest(familyId);
    send(req, mSession);
  }

  @Override
  public Family getFamilyInfo(long familyId) {
    GetFamilyInfoRequest req = new GetFamilyInfoRequest(familyId);
    return send(req, mSession);
  }

  /**
   * The device methods that follow identify a device by its deviceSerial string, not by a numeric
   * id, and pass each string through as given.
   */
  @Override
  public DeviceList getDeviceList(long familyId) {
    GetDeviceListRequest req = new GetDeviceListRequest(familyId);
    return send(req, mSession);
  }

  @Override
  public void bindDevice(long familyId, String deviceSerial, String deviceName, String deviceType) {
    BindDeviceRequest req = new BindDeviceRequest(familyId, deviceSerial, deviceName, deviceType);
    send(req, mSession);
  }

  @Override
  public void cancelBindDevice(long familyId, String deviceSerial) {
    CancelBindDeviceRequest req = new CancelBindDeviceRequest(familyId, deviceSerial);
    send(req, mSession);
  }

  /**
   * renameDeviceRequest is used with its lowercase name as it stands; it takes the same familyId
   * and deviceSerial pair as cancelBindDevice, plus the new name.
   */
  @Override
  public void renameDevice(long familyId, String deviceSerial, String deviceName) {
    renameDeviceRequest req = new renameDeviceRequest(familyId, deviceSerial, deviceName);
    send(req, mSession);
  }

  /**
   * taskType is a boxed Long here and in createDeviceTask, so null may be passed to the request.
   * updateDeviceTask below takes primitive longs, so there taskType and taskStatus can never be
   * null.
   */
  @Override
  public DeviceTaskList getDeviceTaskList(long familyId, String deviceSerial, Long taskType) {
    GetDeviceTaskListRequest req = new GetDeviceTaskListRequest(familyId, deviceSerial, taskType);
    return send(req, mSession);
  }

  @Override
  public DeviceTaskInfo createDeviceTask(long familyId, String deviceSerial, Long taskType) {
    CreateDeviceTaskRequest req = new CreateDeviceTaskRequest(familyId, deviceSerial, taskType);
    return send(req, mSession);
  }

  @Override
  public void updateDeviceTask(long familyId, String deviceSerial, long taskType, long taskStatus) {
    UpdateDeviceTaskRequest req = new UpdateDeviceTaskRequest(familyId, deviceSerial, taskType,
        taskStatus);
    send(req, mSession);
  }

  /**
   * The fileIds list is handed to the request as the same reference, with no null or empty check.
   * destFolderId is a boxed Long and may be null; shareFileToFamily has the same shape.
   */
  @Override
  public void saveFileToMember(long familyId, List<Long> fileIds, Long destFolderId) {
    SaveFileToMemberRequest req = new SaveFileToMemberRequest(familyId, fileIds, destFolderId);
    send(req, mSession);
  }

  @Override
  public void shareFileToFamily(long familyId, List<Long> files, Long destFolderId) {
    ShareFileToFamilyRequest req = new ShareFileToFamilyRequest(familyId, files, destFolderId);
    send(req, mSession);
  }

  /**
   * The four ids are all primitive longs, so none can be null. They are passed in the order
   * familyId, deviceId, fileId, accId, and swapping two of them compiles without error.
   */
  @Override
  public PlayUrlResult getVideoPlayUrl(long familyId, long deviceId, long fileId, long accId) {
    GetVideoPlayUrlRequest req = new GetVideoPlayUrlRequest(familyId, deviceId, fileId, accId);
    return send(req, mSession);
  }

  @Override
  public UserInfo getUserInfo(long accId){
    GetUserInfoRequest req= new GetUserInfoRequest(accId);
    return send(req, mSession);
  }

  /**
   * Every paging, sorting and filter argument is boxed and may be null, and each reaches the
   * request unchanged. Here descending comes before isExcludeMinePhoto, while listMediaFiles and
   * getFamilyFavoriteFileList take them in the reverse order.
   */
  @Override
  public ListFiles listFiles(long familyId, Long folderId, Integer pageNum, Integer pageSize,
                             Integer orderBy, Integer descending, Boolean isExcludeMinePhoto, Integer mediaType, Integer iconOption) {
    ListFilesRequest req = new ListFilesRequest(familyId, folderId, pageNum, pageSize, orderBy,
        descending, isExcludeMinePhoto, mediaType, iconOption);
    return send(req, mSession);
  }

  /**
   * Overloads select the folder by numeric id or by path. A null literal as the second argument
   * resolves to the path overload, because a long cannot be null.
   */
  @Override
  public Folder getFolderInfo(long familyId, long folderId) {
    GetFolderInfoRequest req = new GetFolderInfoRequest(familyId, folderId);
    return send(req, mSession);
  }

  @Override
  public Folder getFolderInfo(long familyId, String folderPath) {
    GetFolderInfoRequest req = new GetFolderInfoRequest(familyId, folderPath);
    return send(req, mSession);
  }

  /**
   * As with getFolderInfo, the file is chosen by id or by path; mediaType is a primitive int and
   * is required in both overloads.
   */
  @Override
  public File getFileInfo(long familyId, long fileId, int mediaType) {
    GetFileInfoRequest req = new GetFileInfoRequest(familyId, fileId, mediaType);
    return send(req, mSession);
  }

  @Override
  public File getFileInfo(long familyId, String filePath, int mediaType) {
    GetFileInfoRequest req = new GetFileInfoRequest(familyId, filePath, mediaType);
    return send(req, mSession);
  }

  /**
   * keyword is passed unchanged. recursive is an Integer rather than a boolean, and it and all
   * other optional arguments may be null.
   */
  @Override
  public FileList searchFiles(long familyId, Long folderId, String keyword, Integer pageNum,
                              Integer pageSize, Integer orderBy, Integer descending, Integer recursive, Boolean isExcludeMinePhoto, Integer mediaType, Integer iconOption) {
    SearchFilesRequest req = new SearchFilesRequest(familyId, folderId, keyword, pageNum, pageSize,
        orderBy, descending, recursive, isExcludeMinePhoto, mediaType, iconOption);
    return send(req, mSession);
  }

  /**
   * The argument order differs from listFiles: isExcludeMinePhoto precedes descending, and
   * fileType replaces mediaType and iconOption. The request receives them in this method's order.
   */
  @Override
  public FileList listMediaFiles(long familyId, Long folderId, Integer pageNum, Integer pageSize,
      Integer orderBy, Boolean isExcludeMinePhoto, Integer descending, Integer fileType) {
    ListMediaFilesRequest req = new ListMediaFilesRequest(familyId, folderId, pageNum, pageSize,
        orderBy, isExcludeMinePhoto, descending, fileType);
    return send(req, mSession);
  }

  /**
   * The single-file form returns the String from send, while batchGetFileDownloadUrl takes a list
   * of ids and returns a FileDownloadUrlList.
   */
  @Override
  public String getFileDownloadUrl(long familyId, long fileId) {
    GetFileDownloadUrlRequest req = new GetFileDownloadUrlRequest(familyId, fileId);
    return send(req, mSession);
  }
    
  @Override
  public FileDownloadUrlList batchGetFileDownloadUrl(long familyId, List<Long> fileIds) {
    BatchGetFileDownloadUrlRequest req = new BatchGetFileDownloadUrlRequest(familyId, fileIds);
    return send(req, mSession);
  }

  /**
   * parentId is a boxed Long and may be null. The four-argument overload adds a path string and
   * otherwise builds the same request type.
   */
  @Override
  public Folder createFolder(long familyId, Long parentId, String folderName) {
    CreateFolderRequest req = new CreateFolderRequest(familyId, parentId, folderName);
    return send(req, mSession);
  }

  @Override
  public Folder createFolder(long familyId,Long parentId, String folderName, String path) {
    CreateFolderRequest req = new CreateFolderRequest(familyId, parentId, folderName, path);
    return send(req, mSession);
  }

  @Override
  public Folder renameFolder(long familyId, long folderId, String folderName) {
    RenameFolderRequest req = new RenameFolderRequest(familyId, folderId, folderName);
    return send(req, mSession);
  }

  @Override
  public File renameFile(long familyId, long fileId, String filename) {
    RenameFileRequest req = new RenameFileRequest(familyId, fileId, filename);
    return send(req, mSession);
  }

  /**
   * The fourth argument is named destFileId here but occupies the slot where moveFile and
   * moveFolder take a destination folder id; it is passed unchanged.
   */
  @Override
  public File copyFile(long familyId, long fileId, String destFilename, Long destFileId) {
    CopyFileRequest req = new CopyFileRequest(familyId, fileId, destFilename, destFileId);
    return send(req, mSession);
  }

  /**
   * moveFolder and moveFile both take a destination name and a nullable destination folder id, and
   * each returns the moved object that send yields.
   */
  @Override
  public Folder moveFolder(long familyId, long folderId, String destFolderName, Long destFolderId) {
    MoveFolderRequest req = new MoveFolderRequest(familyId, folderId, destFolderName, destFolderId);
    return send(req, mSession);
  }

  @Override
  public File moveFile(long familyId, long fileId, String destFilename, Long destFolderId) {
    MoveFileRequest req = new MoveFileRequest(familyId, fileId, destFilename, destFolderId);
    return send(req, mSession);
  }

  /**
   * Passes false for completely, so this behaves like calling the three-argument overload with
   * false.
   */
  @Override
  public void deleteFolder(long familyId, long folderId) {
    DeleteFolderRequest req = new DeleteFolderRequest(familyId, folderId, false);
    send(req, mSession);
  }
  
  /**
   * 删除文件夹
   * @param familyId 群组号
   * @param folderId 文件夹号
   * @param completely 是否完全删除
   */
  @Override
  public void deleteFolder(long familyId, long folderId, boolean completely) {
    DeleteFolderRequest req = new DeleteFolderRequest(familyId, folderId, completely);
    send(req, mSession);
  }

  /**
   * As with deleteFolder, the two-argument form fixes completely to false.
   */
  @Override
  public void deleteFile(long familyId, long fileId) {
    DeleteFileRequest req = new DeleteFileRequest(familyId, fileId, false);
    send(req, mSession);
  }
  
  /**
   * 删除文件
   * @param familyId 群组号
   * @param fileId 文件号
   * @param completely 是否完全删除
   */
  @Override
  public void deleteFile(long familyId, long fileId, boolean completely) {
    DeleteFileRequest req = new DeleteFileRequest(familyId, fileId, completely);
    send(req, mSession);
  }

  /**
   * The upload methods below all use the same familyId. This one returns the String from send, and
   * the others address an upload by the uploadFileId the caller supplies.
   */
  @Override
  public String getPutUploadUrl(long familyId) {
    GetPutUploadUrlRequest req = new GetPutUploadUrlRequest(familyId);
    return send(req, mSession);
  }
  
  /**
   * This overload has no createMode and calls a different request constructor instead of passing
   * null, so how an absent createMode is handled is left to the request class.
   */
  @Override
  public UploadFile createUploadFile(long familyId, Long parentId, String filename, long size, String digest) {
    CreateUploadFileRequest req = new CreateUploadFileRequest(familyId, parentId, filename, size, digest);
    return send(req, mSession);
  }

  @Override
  public UploadFile createUploadFile(long familyId, Long parentId, String filename, long size,
                                     String digest, Long createMode) {
    CreateUploadFileRequest req = new CreateUploadFileRequest(familyId, parentId, filename, size,
        digest, createMode);
    return send(req, mSession);
  }

  /**
   * The two overloads differ only by sliceSize, which is a boxed Long in the longer one and so may
   * still be null.
   */
  @Override
  public UploadFileStatus getUploadFileStatus(long familyId, long uploadFileId) {
    GetUploadFileStatusRequest req = new GetUploadFileStatusRequest(familyId, uploadFileId);
    return send(req, mSession);
  }

  @Override
  public UploadFileStatus getUploadFileStatus(long familyId, long uploadFileId, Long sliceSize) {
    GetUploadFileStatusRequest req = new GetUploadFileStatusRequest(familyId, uploadFileId, sliceSize);
    return send(req, mSession);
  }

  /**
   * The fourth request-constructor argument is always null in both commit overloads. The longer
   * overload also passes sliceSize as a fifth argument, which is unlike createUploadFile, where
   * the shorter form uses a separate constructor.
   */
  @Override
  public File commitUploadFile(long familyId, long uploadFileId, String digest) {
    CommitUploadFileRequest req = new CommitUploadFileRequest(familyId, uploadFileId, digest, null);
    return send(req, mSession);
  }

  @Override
  public File commitUploadFile(long familyId, long uploadFileId, String digest, Long sliceSize) {
    CommitUploadFileRequest req = new CommitUploadFileRequest(familyId, uploadFileId, digest, null, sliceSize);
    return send(req, mSession);
  }

  /**
   * setFamilyFavoriteFile and cancelFamilyFavoriteFile take the same two ids, and both discard
   * send's result.
   */
  @Override
  public void setFamilyFavoriteFile(long familyId, long fileId) {
    SetFamilyFavoriteFileRequest req = new SetFamilyFavoriteFileRequest(familyId, fileId);
    send(req, mSession);
  }

  @Override
  public void cancelFamilyFavoriteFile(long familyId, long fileId) {
    CancelFamilyFavoriteFileRequest req = new CancelFamilyFavoriteFileRequest(familyId, fileId);
    send(req, mSession);
  }

  /**
   * No folderId is taken here, unlike listFiles, though the return type is the same ListFiles. The
   * optional arguments are boxed, and isExcludeMinePhoto precedes descending.
   */
  @Override
  public ListFiles getFamilyFavoriteFileList(long familyId, Integer pageNum, Integer pageSize,
                                             Integer orderBy, Boolean isExcludeMinePhoto, Integer descending, Integer mediaType) {
    ListFamilyFavoriteFileRequest req = new ListFamilyFavoriteFileRequest(familyId, pageNum,
        pageSize, orderBy, isExcludeMinePhoto, descending, mediaType);
    return send(req, mSession);
  }

  /**
   * startDate and endDate are passed as strings without parsing, so their format is not checked
   * here; the same holds for the two photo listing methods below.
   */
  @Override
  public PhotoTimeStructure getTimeStructure(long familyId, String startDate, String endDate) {
    GetTimeStructureRequest req = new GetTimeStructureRequest(familyId, startDate, endDate);
    return send(req, mSession);
  }

  /**
   * durationType is a long here but an int in listPhotoFile; only listPhotoFile takes nullable
   * paging arguments.
   */
  @Override
  public PhotoCoverList listPhotoCover(long familyId, String startDate, String endDate,
      long durationType) {
    ListPhotoCoverRequest req = new ListPhotoCoverRequest(familyId, startDate, endDate,
        durationType);
    return send(req, mSession);
  }

  @Override
  public PhotoFileList listPhotoFile(long familyId, String startDate, String endDate,
                                     int durationType, Integer pageNum, Integer pageSize) {
    ListPhotoFileRequest req = new ListPhotoFileRequest(familyId, startDate, endDate, durationType, pageNum, pageSize);
    return send(req, mSession);
  }

  /**
   * None of the broadband methods takes a familyId. broadbandAuth and bindBroadband ignore send's
   * result, while getBindInfo and getBroadBandInfo return a BroadbandInfo.
   */
  @Override
  public void broadbandAuth(String authCode, String usrName) {
    BroadbandAuthRequest req = new BroadbandAuthRequest(authCode, usrName);
    send(req, mSession);
  }

  @Override
  public BroadbandInfo getBindInfo() {
    QueryBindInfoRequest req = new QueryBindInfoRequest();
    return send(req, mSession);
  }

  @Override
  public BroadbandInfo getBroadBandInfo(String authCode) {
    GetBroadBandInfoRequest req = new GetBroadBandInfoRequest(authCode);
    return send(req, mSession);
  }

  @Override
  public void bindBroadband(String authCode, String authExtInfo) {
    BindBroadBandRequest req = new BindBroadBandRequest(authCode, authExtInfo);
    send(req, mSession);
  }

  /**
   * packgeCode is used under its name as it stands. This returns a long from send, whereas
   * orderFlowPack below returns nothing and, unlike this one, takes a familyId.
   */
  @Override
  public long orderEnjoyPack(String packgeCode, int duration, int status) {
    OrderEnjoyPackRequest req = new OrderEnjoyPackRequest(packgeCode, duration, status);
    return send(req, mSession);
  }

  @Override
  public void orderFlowPack(long familyId, int day, int capacity) {
    OrderFlowPackRequest req = new OrderFlowPackRequest(familyId, day, capacity);
    send(req, mSession);
  }

  @Override
  public FlowPackStatusInfo getFlowPackStatus() {
    GetFlowPackStatusRequest req = new GetFlowPackStatusRequest();
    return send(req, mSession);
  }

  @Override
  public EnjoyPackStatusInfo getEnjoyPackStatus(String authCode) {
    GetEnjoyPackStatusRequest req = new GetEnjoyPackStatusRequest(authCode);
    return send(req, mSession);
  }

  /**
   * Declared void, so whatever send yields for this request is dropped and the caller receives no
   * value from it.
   */
  @Override
  public void isTelcomMobile() {
    IsTelcomMobileRequest req = new IsTelcomMobileRequest();
    send(req, mSession);
  }

  /**
   * The caller supplies a ready-built Apache HttpEntity, which is placed in the request unchanged;
   * the body is not built here.
   */
  @Override
  public ActionRptResult userActionReportV2(HttpEntity entity){
    FamilyUserActionReportRequest req = new FamilyUserActionReportRequest(entity);
    return send(req, mSession);
  }

  /**
   * The request is built with no arguments, and the TestSpeedDownloadUrls from send is returned as
   * is.
   */
  @Override
  public TestSpeedDownloadUrls getTestSpeedDownloadUrls(){
    GetTestSpeedDownloadUrlsRequest req = new GetTestSpeedDownloadUrlsRequest();
    return send(req, mSession);
  }
}
