/*
 * Runs the family-scoped web API calls under one stored SessionInfo. The constructor stores the
 * session and gives the inherited BaseApiService an IntAttributes holding connect, read and write
 * timeouts from ApiConfig. Each interface method builds one request object from its arguments, if
 * any, in the order they are declared. It hands that object with the current session to the
 * inherited execute, then returns the result or, for void methods, drops it. setSessionListener
 * calls the inherited reset and then swaps the session, so later calls run under the new one. Some
 * overloads differ only in argument types, so Java's choice of overload decides which request
 * class is sent.
 */
package com.cn21.sdk.family.netapi.calls;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.BroadbandList;
import com.cn21.sdk.family.netapi.bean.DataReportConfig;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;
import com.cn21.sdk.family.netapi.bean.DeviceTaskList;
import com.cn21.sdk.family.netapi.bean.DynamicPage;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.FamilyList;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.bean.FolderListing;
import com.cn21.sdk.family.netapi.bean.FolderSyncResult;
import com.cn21.sdk.family.netapi.bean.LoginAccount;
import com.cn21.sdk.family.netapi.bean.MemberStatistics;
import com.cn21.sdk.family.netapi.bean.MobileInfo;
import com.cn21.sdk.family.netapi.bean.ProvinceList;
import com.cn21.sdk.family.netapi.bean.QosAbility;
import com.cn21.sdk.family.netapi.bean.QosAbilityList;
import com.cn21.sdk.family.netapi.bean.SimpleResult;
import com.cn21.sdk.family.netapi.bean.StartQos;
import com.cn21.sdk.family.netapi.bean.TagInfo;
import com.cn21.sdk.family.netapi.bean.TaskList2;
import com.cn21.sdk.family.netapi.bean.TryQosInfo;
import com.cn21.sdk.family.netapi.bean.UsageStats;
import com.cn21.sdk.family.netapi.bean.UserMessageList;
import com.cn21.sdk.family.netapi.bean.UserOrder;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.request.FamilyDynamicRequest;
import com.cn21.sdk.family.netapi.request2.AddMemberRequest;
import com.cn21.sdk.family.netapi.request2.BindDeviceRequest;
import com.cn21.sdk.family.netapi.request2.BroadbandAuthRequest;
import com.cn21.sdk.family.netapi.request2.BroadbandByIpRequest;
import com.cn21.sdk.family.netapi.request2.BroadbandByMobileRequest;
import com.cn21.sdk.family.netapi.request2.BroadbandInfoRequest;
import com.cn21.sdk.family.netapi.request2.CancelBindDeviceRequest;
import com.cn21.sdk.family.netapi.request2.CheckQosAbilityRequest;
import com.cn21.sdk.family.netapi.request2.CreateDeviceTaskRequest;
import com.cn21.sdk.family.netapi.request2.CreateFamilyFileRequest;
import com.cn21.sdk.family.netapi.request2.CreateFamilyRequest;
import com.cn21.sdk.family.netapi.request2.CreateFolderRequest;
import com.cn21.sdk.family.netapi.request2.CreateFormalFamilyRequest;
import com.cn21.sdk.family.netapi.request2.CreateQosOrderRequest;
import com.cn21.sdk.family.netapi.request2.DelFamilyDynamicRequest;
import com.cn21.sdk.family.netapi.request2.DeleteFileRequest;
import com.cn21.sdk.family.netapi.request2.DeleteMemberRequest;
import com.cn21.sdk.family.netapi.request2.DeviceListRequest;
import com.cn21.sdk.family.netapi.request2.DeviceTaskListRequest;
import com.cn21.sdk.family.netapi.request2.DoTaskRequest;
import com.cn21.sdk.family.netapi.request2.EnjoyPackStatusRequest;
import com.cn21.sdk.family.netapi.request2.ExitFamilyRequest;
import com.cn21.sdk.family.netapi.request2.FamilyAnimeListRequest;
import com.cn21.sdk.family.netapi.request2.FamilyDynamicListRequest;
import com.cn21.sdk.family.netapi.request2.FamilyInfoRequest;
import com.cn21.sdk.family.netapi.request2.FamilyListRequest;
import com.cn21.sdk.family.netapi.request2.FamilyUserSignRequest;
import com.cn21.sdk.family.netapi.request2.FileDownloadUrlRequest;
import com.cn21.sdk.family.netapi.request2.FileInfoRequest;
import com.cn21.sdk.family.netapi.request2.FlowPackStatusRequest;
import com.cn21.sdk.family.netapi.request2.FolderInfoRequest;
import com.cn21.sdk.family.netapi.request2.GetBindInfoRequest;
import com.cn21.sdk.family.netapi.request2.HeartbeatQosRequest;
import com.cn21.sdk.family.netapi.request2.IsGdBroadbandNumber;
import com.cn21.sdk.family.netapi.request2.JoinFamilyRequest;
import com.cn21.sdk.family.netapi.request2.ListFilesRequest;
import com.cn21.sdk.family.netapi.request2.ListMediaFilesRequest;
import com.cn21.sdk.family.netapi.request2.MemberInfoRequest;
import com.cn21.sdk.family.netapi.request2.MemberListRequest;
import com.cn21.sdk.family.netapi.request2.MessageArriveRequest;
import com.cn21.sdk.family.netapi.request2.MobileInfoRequest;
import com.cn21.sdk.family.netapi.request2.MoveFileRequest;
import com.cn21.sdk.family.netapi.request2.OrderEnjoyPackRequest;
import com.cn21.sdk.family.netapi.request2.OrderFlowPackRequest;
import com.cn21.sdk.family.netapi.request2.ProvinceListRequest;
import com.cn21.sdk.family.netapi.request2.QosAbilityListRequest;
import com.cn21.sdk.family.netapi.request2.QosOrderRequest;
import com.cn21.sdk.family.netapi.request2.QueryPushMessageRequest;
import com.cn21.sdk.family.netapi.request2.QueryUserMessageRequest;
import com.cn21.sdk.family.netapi.request2.RenameDevice;
import com.cn21.sdk.family.netapi.request2.RenameFileRequest;
import com.cn21.sdk.family.netapi.request2.RenameFolderRequest;
import com.cn21.sdk.family.netapi.request2.ReportTokenRequest;
import com.cn21.sdk.family.netapi.request2.SaveFileToMember;
import com.cn21.sdk.family.netapi.request2.SearchFiles;
import com.cn21.sdk.family.netapi.request2.SetDefaultFamily;
import com.cn21.sdk.family.netapi.request2.SetFamilyAnime;
import com.cn21.sdk.family.netapi.request2.SetFamilyRemarkName;
import com.cn21.sdk.family.netapi.request2.SetRemarkName;
import com.cn21.sdk.family.netapi.request2.ShareFileToFamily;
import com.cn21.sdk.family.netapi.request2.StartQosRequest;
import com.cn21.sdk.family.netapi.request2.StopQosRequest;
import com.cn21.sdk.family.netapi.request2.TaskStatusRequest;
import com.cn21.sdk.family.netapi.request2.TryAndStartQos;
import com.cn21.sdk.family.netapi.request2.UpdateDeviceTask;
import com.cn21.sdk.family.netapi.request2.UserActionReportRequest;
import com.cn21.sdk.family.netapi.request2.UserInfoRequest;
import com.cn21.sdk.family.netapi.request2.VerifyBroadbandById;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

/**
 * calls in family module 
 *
 */
public final class FamilyApiClient extends BaseApiService<IntAttributes> implements FamilyService{  
	/**
	 * Read from ApiConfig once when the class loads; the write timeout uses ApiConfig.longTimeout
	 * instead of a dedicated write setting.
	 */
	private static final int connectTimeout = ApiConfig.connectTimeout;
	private static final int readTimeout = ApiConfig.readTimeout;
	private static final int writeTimeout = ApiConfig.longTimeout;
    /**
     * Session passed with every call. It is set by the constructor and replaced only through
     * setSessionListener; a null here is handed straight to execute.
     */
    private SessionInfo session;

	public FamilyApiClient(SessionInfo session) {
		super();
		this.session = session;
		// The timeouts fill positional slots, first connect, second read, third write. Nothing but
		// that order tells them apart, since all three are ints.
		this.serviceParam = new IntAttributes();
		this.serviceParam.setFirst(connectTimeout);
		this.serviceParam.setSecond(readTimeout);
		this.serviceParam.setThird(writeTimeout);
		super.setServiceParam(serviceParam);
	}

    /**
     * 更新session
     * @param session 新的session
     */
    @Override
    public void setSessionListener(SessionInfo session){
        // The inherited reset runs before the new session is stored, so any call made after this
        // method returns carries the new session.
        this.reset();
        this.session = session;
    }

	@Override
	public FamilyList getFamilyList() throws ApiException,ClientProtocolException, IOException, CancellationException
    {
		// No argument reaches FamilyListRequest, so the session is the only per-user input this
		// call sends.
		return super.execute(new FamilyListRequest(),session);
	}

	@Override
	public Family getFamilyInfo() throws ApiException, 
							    ClientProtocolException, IOException, CancellationException
    {
		// This no-argument overload sends a CreateFamilyRequest; the overload taking a familyId
		// sends FamilyInfoRequest instead.
		return super.execute(new CreateFamilyRequest(),session);
	}
	@Override
	public Family queryFamily(String phone, String sign) throws ApiException,ClientProtocolException, IOException, CancellationException {
        // Sends phone then sign to CreateFormalFamilyRequest and returns the Family that execute
        // yields.
        return super.execute(new CreateFormalFamilyRequest(phone, sign), session);
	}

	@Override
	public FamilyMemberList getFamilyMemberList(long familyId) throws ApiException,IOException, CancellationException
    {
			// The familyId alone builds MemberListRequest; the result is returned as
			// FamilyMemberList.
			return super.execute(new MemberListRequest(familyId),session);
	}

	@Override
	public FamilyMember getFamilyMember(long memberId) throws ApiException,IOException, CancellationException
    {
        return super.execute(new MemberInfoRequest(memberId),session);
	}

	@Override
	public void modifyRemarkName(long familyId, String sign) throws ApiException,IOException, CancellationException
    {
			// Void wrappers like this one drop whatever execute returns, so a caller learns of
			// failure only through the declared exceptions.
			super.execute(new SetRemarkName(familyId, sign),session);
	}

	@Override
	public void modifyFamilyName(long familyId, String remarkname) throws ApiException,IOException, CancellationException
    {
			// familyId and remarkname go to SetFamilyRemarkName unchanged, in that order.
			super.execute(new SetFamilyRemarkName(familyId,remarkname),session);
	}

	@Override
	public void addFamilyMember(long accountId, String remarkName)	throws ApiException,IOException, CancellationException
    {
			// No familyId is sent: AddMemberRequest gets only the account id and remark name, so
			// nothing in this call names a family.
			super.execute(new AddMemberRequest(accountId, remarkName),session);
	}

	@Override
	public void deleteFamilyMember(long familyId, long accountId) throws ApiException,IOException, CancellationException
    {
			// DeleteMemberRequest takes familyId first and accountId second. Both are long, so
			// swapping them would still compile.
			super.execute(new DeleteMemberRequest(familyId, accountId),session);
	}

	@Override
	public void quitFamily(long familyId) throws ApiException,	IOException, CancellationException
    {
			// Only familyId is sent, wrapped in ExitFamilyRequest.
			super.execute(new ExitFamilyRequest(familyId),session);
	}

	@Override
	public MemberStatistics getMemberStatistics(long memberId) throws ApiException,IOException, CancellationException
    {
			// memberId builds FamilyUserSignRequest, whose result is returned as MemberStatistics.
			return super.execute(new FamilyUserSignRequest(memberId),session);
	}

	@Override
	public void joinFamily(long familyId) throws ApiException,IOException, CancellationException
    {
			// familyId alone builds JoinFamilyRequest; the result is dropped.
			super.execute(new JoinFamilyRequest(familyId),session);
	}


	@Override
	public Family getFamilyInfo(long familyId) throws ApiException,IOException, CancellationException
    {
		// This overload with a familyId sends FamilyInfoRequest, unlike the no-argument
		// getFamilyInfo.
		return super.execute(new FamilyInfoRequest(familyId),session);
	}

	@Override
	public DeviceList getDeviceList(long familyId) throws ApiException,
			IOException, CancellationException
    {
		// familyId builds DeviceListRequest; the DeviceList is returned as execute yields it.
		return super.execute(new DeviceListRequest(familyId),session);
	}

	@Override
	public void bindDevice(long familyId, String imei, String deviceName, 
            String changeTime)
			throws ApiException,IOException, CancellationException
    {
		// All four values pass through unchanged, changeTime included as a String. No formatting
		// or parsing of it happens here.
		super.execute(new BindDeviceRequest(familyId,imei,deviceName,changeTime),session);
	}

	@Override
	public void unbindDevice(long familyId, String imei) throws ApiException,IOException, CancellationException
    {
			// The device is named by familyId plus imei, the same first two values bindDevice
			// sends.
			super.execute(new CancelBindDeviceRequest(familyId,imei),session);
	}

	@Override
	public void updateDeviceName(long familyId, String oldDevName, 
            String newFamilyName)
			throws ApiException,IOException, CancellationException
    {
		// RenameDevice receives familyId, then oldDevName, then newFamilyName; no check that the
		// two names differ.
		super.execute(new RenameDevice(familyId, oldDevName, newFamilyName),session);
	}

	@Override
	public DeviceTaskList getDeviceTaskList(long familyId, String startTime, String endTime, Integer pageNum, Integer pageSize)
            throws ApiException, IOException, CancellationException   
	{
		// pageNum and pageSize are boxed Integers, so null passes through to
		// DeviceTaskListRequest; no default page is filled in here.
		return super.execute(new DeviceTaskListRequest(familyId,startTime,endTime,pageNum,pageSize),session);
	}

	@Override
	public DeviceTaskInfo addDeviceTask(long familyId, String imei, 
            Long coreFileId)
            throws ApiException, IOException, CancellationException
    {
        // coreFileId is a boxed Long and may be null; it reaches CreateDeviceTaskRequest as is.
        return super.execute(new CreateDeviceTaskRequest(familyId, imei, coreFileId),session);
	}

	@Override
	public void operateDeviceTask(long accountId, String account, long taskId,	long statues) throws ApiException, IOException, CancellationException
    {
		// UpdateDeviceTask receives accountId, account, taskId, statues in that order. taskId and
		// statues are both long, so swapping them would compile.
		super.execute(new UpdateDeviceTask(accountId,account,taskId,statues),session);
	}

    @Override
    public void saveToPersonalCloud(long familyId, List<Long> fileIdList, Long folderId)
            throws ApiException, IOException, CancellationException
    {
        // fileIdList is handed on by reference with no copy or check here, so an empty list or a
        // null folderId is sent as given.
        super.execute(new SaveFileToMember(familyId, fileIdList, folderId), session);
    }

    @Override
    public void moveFiles(long familyId, List<Long> fileIdList, Long folderId)
            throws ApiException, IOException, CancellationException
    {
        // Takes the same three values as saveToPersonalCloud; the two methods differ only in
        // building ShareFileToFamily instead of SaveFileToMember.
        super.execute(new ShareFileToFamily(familyId, fileIdList, folderId), session);
    }

	@Override
	public LoginAccount getLoginAccount(long familyId) throws ApiException, IOException, CancellationException
    {
		// familyId builds UserInfoRequest; the result is returned as LoginAccount.
		return super.execute(new UserInfoRequest(familyId),session);
	}

	@Override
	public FolderInfo createFolder(long familyId, long coreFileId,
            String folderName)
            throws ApiException, IOException, CancellationException
    {
        // Uses the three-argument CreateFolderRequest with a primitive coreFileId. fetchFolderInfo
        // uses the four-argument form with a nullable Long and a remark name.
        return super.execute(new CreateFolderRequest(familyId,coreFileId,folderName),session);
	}

    @Override
    public FolderInfo fetchFolderInfo(long familyId, Long coreFileId,
            String folderName, String remarkName)
            throws ApiException, IOException, CancellationException
    {
        // A null coreFileId is not unboxed here; it reaches the four-argument CreateFolderRequest
        // constructor as null.
        return super.execute(new CreateFolderRequest(familyId,coreFileId,folderName,remarkName),session);
    }

	@Override
	public FolderInfo fetchDeviceStatus(long familyId, long coreFileId,
            String remark)
            throws ApiException, IOException, CancellationException
    {
        // Sends RenameFolderRequest with familyId, coreFileId and remark, and returns the
        // FolderInfo it yields.
        return super.execute(new RenameFolderRequest(familyId,coreFileId,remark),session);
	}

	@Override
	public File renameFile(long familyId, long coreFileId,
            String remarkName)
            throws ApiException, IOException, CancellationException
    {
		// RenameFileRequest gets familyId, coreFileId and remarkName; the result comes back as a
		// File.
		return super.execute(new RenameFileRequest(familyId,coreFileId,remarkName),session);
	}
    
	@Override
	public File createFile(long uid, long srcCoreFileId, String timeStamp, Long familyId) 
            throws ApiException, IOException, CancellationException {
        // MoveFileRequest gets uid and srcCoreFileId first and familyId last. Here familyId is a
        // boxed Long, so null is let through.
        return super.execute(new MoveFileRequest(uid, srcCoreFileId, timeStamp, familyId),session);
	}

	@Override
	public void deleteFile(long familyId, long coreFileId, boolean flag)
            throws ApiException, IOException, CancellationException {
        // flag goes as the third argument of DeleteFileRequest; the result is dropped.
        super.execute(new DeleteFileRequest(familyId, coreFileId, flag),session);
	}

	@Override
	public FileUploadResult createFamilyFile(long familyId, Long folderId, String fileName, long fileSize,
            String fileMd5, Long lastWriteTime)
            throws ApiException, IOException, CancellationException {
        // fileName, fileSize, fileMd5 and lastWriteTime pass through unchanged. folderId and
        // lastWriteTime are boxed and may be null.
        return super.execute(new CreateFamilyFileRequest(familyId, folderId, fileName, fileSize, fileMd5, lastWriteTime),session);
	}

	@Override
	public FolderSyncResult queryPageList(long familyId, Long coreFolderId,
            Integer offset, Integer deleted,
            Integer backup, Integer pullType,
            Boolean desc, Integer orderBy, Integer fileCategoryId) throws ApiException, IOException, CancellationException
    {
        // All nine values go to ListFilesRequest in declared order. Every argument after familyId
        // is boxed, so each may be null and no default is filled in here.
        return super.execute(new ListFilesRequest(familyId, coreFolderId, offset, deleted, backup, pullType, desc, orderBy, fileCategoryId),session);
	}

	@Override
	public FolderInfo getDirectoryInfo(long familyId, long coreFileId)   throws ApiException, IOException, CancellationException
    {
		// Two longs select FolderInfoRequest's numeric constructor; getFolderInfo with a String
		// uses the other one.
		return super.execute(new FolderInfoRequest(familyId,coreFileId),session);
	}

    @Override
    public FolderInfo getFolderInfo(long familyId, String midStr)
            throws ApiException, IOException, CancellationException
    {
        // A String midStr picks FolderInfoRequest's String constructor. Passing a long instead
        // would call the other getFolderInfo overload, which returns UsageStats.
        return super.execute(new FolderInfoRequest(familyId,midStr),session);
    }

	@Override
	public File getFileByIndex(long familyId, long index, int queryType) throws ApiException, IOException, CancellationException
    {
        // A long index selects FileInfoRequest's numeric constructor, while getFileByPath passes a
        // String fileId. queryType goes along unchanged in both.
        return super.execute(new FileInfoRequest(familyId,index,queryType),session);   
	}

    @Override
    public File getFileByPath(long familyId, String fileId, int queryType) throws ApiException, IOException, CancellationException {
        return super.execute(new FileInfoRequest(familyId,fileId,queryType),session);   
    }

	@Override
	public FolderListing updateQosConfig(long familyId, Long coreFolderId,
            String name, Integer offset,
            Integer fileCategoryId,
            Integer orderBy,
            Integer deleted,
            Integer backup, Boolean desc, Integer mediaOffset,
            Integer mediaLimit) throws ApiException, IOException, CancellationException
    {
        // All eleven values reach SearchFiles in declared order. name is the only String; every
        // other value after familyId is boxed and may be null.
        return super.execute(new SearchFiles(familyId,coreFolderId,name,offset,fileCategoryId,
                orderBy, deleted,backup, desc,mediaOffset,mediaLimit),session);            
	}
    
    @Override
	public FolderListing setQosConfig(long familyId, Long coreFolderId,
            Integer fileCategoryId,
            Integer offset,
            Integer limit,
            Boolean desc,
            Integer orderBy,
            Integer deleted) throws ApiException, IOException, CancellationException
    {
        // ListMediaFilesRequest gets eight values in declared order. There is no name and a single
        // limit, where the search above has mediaOffset and mediaLimit.
        return super.execute(new ListMediaFilesRequest(familyId,coreFolderId,fileCategoryId,offset,limit,desc,orderBy,deleted),session);   
	}

	@Override
	public String getDownloadUrl(long familyId, long coreFileId) throws ApiException, IOException, CancellationException
    {
		// Returns the String that execute yields for FileDownloadUrlRequest; it is neither checked
		// nor altered here.
		return super.execute(new FileDownloadUrlRequest(familyId,coreFileId),session);
	}
		
	@Override
	public void sendSms(String mobile, String messageId, String queryContent)
			throws ApiException, IOException, CancellationException
    {
			// Sends mobile, messageId, queryContent in that order. verifyCode takes the same three
			// values reversed and forwards them reversed to VerifyBroadbandById.
			super.execute(new BroadbandAuthRequest(mobile,messageId,queryContent),session);
	}

	@Override
	public BroadbandInfo getBroadbandInfo() throws ApiException, IOException, CancellationException
    {
		// No argument: GetBindInfoRequest carries only the session, whereas getBroadbandByAccount
		// also names an account.
		return super.execute(new GetBindInfoRequest(),session);
	}
	
	@Override
	public BroadbandInfo getBroadbandByAccount(String account)
			throws ApiException, IOException, CancellationException
    {
		// account builds BroadbandInfoRequest; the result is returned as BroadbandInfo.
		return super.execute(new BroadbandInfoRequest(account),session);
	}

	@Override
	public Family createFamilyByCode(String account, int prodType,String orderNo, String remarkName) throws ApiException, IOException, CancellationException
    {
		// account, the int prodType, orderNo and remarkName build OrderEnjoyPackRequest, whose
		// result is returned as a Family.
		return super.execute(new OrderEnjoyPackRequest(account, prodType,orderNo, remarkName),session);
	}

	@Override
	public void updateFlowPack(long familyId, int flag) throws ApiException, IOException, CancellationException {
			// familyId and the int flag go to OrderFlowPackRequest; the result is dropped.
			super.execute(new OrderFlowPackRequest(familyId,flag),session);
	}

	@Override
	public FlowPackStatusInfo getFlowPackStatus() throws ApiException, IOException, CancellationException	{
		// No argument; FlowPackStatusRequest is sent with the session only.
		return super.execute(new FlowPackStatusRequest(),session);
	}

	@Override
	public EnjoyPackStatusInfo getEnjoyPackStatus(String mobile) throws ApiException, IOException, CancellationException
    {
		// mobile alone builds EnjoyPackStatusRequest.
		return super.execute(new EnjoyPackStatusRequest(mobile),session);
	}
	
	
	@Override
	public DataReportConfig parseResponse(HttpEntity entity) throws ApiException, IOException, CancellationException {
		// The given HttpEntity is wrapped in UserActionReportRequest and executed under the
		// session. This method does not read or close the entity itself.
		return super.execute(new UserActionReportRequest(entity), session);
	}
	
	
	@Override
	public QosAbilityList getQosAbilityList() throws ApiException, IOException, CancellationException {
		// No argument; the QosAbilityList comes straight from execute.
		return super.execute(new QosAbilityListRequest(), session);
	}

	@Override
	public StartQos startQos(String ip) throws ApiException, IOException, CancellationException {
		// The ip String is forwarded unchanged to StartQosRequest.
		return super.execute(new StartQosRequest(ip),session);
	}

	@Override
	public void exitFamily(long protocolId) throws ApiException, IOException, CancellationException {
		// protocolId builds HeartbeatQosRequest; the result is dropped.
		super.execute(new HeartbeatQosRequest(protocolId),session);
	}

	@Override
	public void disableFamily(long cnlineId) throws ApiException, IOException, CancellationException {
		// cnlineId builds StopQosRequest; the result is dropped.
		super.execute(new StopQosRequest(cnlineId),session);
	}

	@Override
	public void stopQos(String ip) throws ApiException, IOException, CancellationException {
		// ip goes to IsGdBroadbandNumber, and the result is dropped, so this call reports only
		// through exceptions.
		super.execute(new IsGdBroadbandNumber(ip), session);
	}

	@Override
	public MobileInfo getMobileInfo() throws ApiException, IOException, CancellationException {
		// No argument; MobileInfoRequest carries only the session.
		return super.execute(new MobileInfoRequest(), session);
	}

	@Override
	public TaskList2 getStorageInfo(long familyId) throws ApiException, IOException, CancellationException {
		// familyId builds TaskStatusRequest, and the result is returned as TaskList2.
		return super.execute(new TaskStatusRequest(familyId), session);
	}

	@Override
	public SimpleResult doTask(String ip) throws ApiException, IOException, CancellationException {
		// ip goes to DoTaskRequest; the SimpleResult is returned.
		return super.execute(new DoTaskRequest(ip), session);
	}

	@Override
	public BroadbandList queryBroadbandByCode(String broadbandNumber) throws ApiException, IOException, CancellationException {
		// broadbandNumber builds BroadbandByMobileRequest.
		return super.execute(new BroadbandByMobileRequest(broadbandNumber), session);
	}

	@Override
	public BroadbandList queryBroadbandList(String mobileNum, String broadbandNum) throws ApiException, IOException, CancellationException {
		// mobileNum and broadbandNum go to BroadbandByIpRequest in that order.
		return super.execute(new BroadbandByIpRequest(mobileNum, broadbandNum), session);
	}

	@Override
	public void verifyCode(String queryContent, String messageId, String mobile) throws ApiException, IOException, CancellationException {
		// Sends queryContent, messageId, mobile in this order, the reverse of sendSms.
		super.execute(new VerifyBroadbandById(queryContent, messageId, mobile),session);
	}

	@Override
	public ProvinceList getProvinceList() throws ApiException, IOException, CancellationException {
		// No argument; ProvinceListRequest carries only the session.
		return super.execute(new ProvinceListRequest(), session);
	}

	@Override
	public void removeDevice(long memberId) throws ApiException, IOException, CancellationException {
        // memberId is the only argument of SetDefaultFamily; the result is dropped.
        super.execute(new SetDefaultFamily(memberId), session);
	}

	@Override
	public QosAbility getQosAbility(long familyId,String familyAccount) throws ApiException, IOException, CancellationException {
		// getQosAbility and getTryQosInfo send the same familyId and familyAccount pair, to
		// CheckQosAbilityRequest and TryAndStartQos respectively.
		return super.execute(new CheckQosAbilityRequest(familyId,familyAccount),session);
	}

	@Override
	public TryQosInfo getTryQosInfo(long familyId,String familyAccount) throws ApiException, IOException, CancellationException {
		return super.execute(new TryAndStartQos(familyId,familyAccount),session);
	}

	@Override
	public UserOrder createUserOrder(long familyId, long goodId, long trialId, long ruleId, String mobile, String couponId) throws ApiException, IOException, CancellationException {
		// Six values go in declared order. goodId, trialId and ruleId are all long, so their order
		// matters; couponId, a String, may pass as null.
		return super.execute(new CreateQosOrderRequest(familyId,goodId,trialId,ruleId,mobile,couponId),session);
	}

	@Override
	public UserOrder queryUserOrder(long orderId) throws ApiException, IOException, CancellationException{
		// orderId alone builds QosOrderRequest, and the result is returned as UserOrder.
		return super.execute(new QosOrderRequest(orderId), session);
	}

	@Override
	public TagInfo queryCodeResult(String reportId, String requestUuid, String accessToken) throws ApiException, IOException, CancellationException {
		// reportId, requestUuid and accessToken go to ReportTokenRequest in that order, unchanged.
		return super.execute(new ReportTokenRequest(reportId,requestUuid,accessToken), session);
	}

	@Override
	public DynamicPage queryOperationLog(long familyId, long folderId, int pageNum, int pageSize) throws ApiException, IOException, CancellationException {
		// pageNum and pageSize are primitive ints here, unlike getDeviceTaskList, so callers must
		// always supply them.
		return super.execute(new FamilyDynamicListRequest(familyId,folderId,pageNum,pageSize), session);
	}

	@Override
	public FileDynamic2 queryFileList(long familyId, long fileId, int pageNum, int pageSize) throws ApiException, IOException, CancellationException {
        // Same paging shape as queryOperationLog but keyed by fileId, and built from
        // FamilyDynamicRequest in the request package rather than request2.
        return super.execute(new FamilyDynamicRequest(familyId,fileId,pageNum,pageSize), session);
    }

	@Override
    public void restoreFile(long memberId,long coreLogId) throws ApiException, IOException, CancellationException {
        // memberId and coreLogId go to DelFamilyDynamicRequest; the result is dropped.
        super.execute(new DelFamilyDynamicRequest(memberId, coreLogId),session);
    }
	
	@Override
	public UsageStats getFolderInfo(long familyId, long folderId) throws ApiException, IOException, CancellationException {
		// This long-long overload sends QueryPushMessageRequest and returns UsageStats, not
		// FolderInfo.
		return super.execute(new QueryPushMessageRequest(familyId, folderId),session);
	}

	@Override
	public UserMessageList getFamilyList(long familyId, Long coreFileId, long goodId, long trialId) throws ApiException, IOException, CancellationException {
		// The four-argument getFamilyList returns UserMessageList. coreFileId is boxed and may be
		// null, while goodId and trialId are required longs.
		return super.execute(new QueryUserMessageRequest(familyId,coreFileId,goodId,trialId), session);
	}

	@Override
	public void markMessagesRead(long messageId) throws ApiException, IOException, CancellationException {
		// messageId alone builds MessageArriveRequest; the result is dropped.
		super.execute(new MessageArriveRequest(messageId), session);

	}

	@Override
	public void markRead(long messageId, long fileId) throws ApiException, IOException, CancellationException {
		// messageId and fileId go to SetFamilyAnime in that order; both are long.
		super.execute(new SetFamilyAnime(messageId,fileId), session);
	}

	@Override
	public FileSyncResult queryAnimeList(long messageId, long pageNum, boolean readStatus, long pageSize, long cloudHandId) throws ApiException, IOException, CancellationException {
		// readStatus is the only boolean. The four longs go to FamilyAnimeListRequest in declared
		// order, so pageNum and pageSize must not be swapped.
		return super.execute(new FamilyAnimeListRequest(messageId,pageNum,readStatus,pageSize,cloudHandId), session);
	}

}
