/*
 * Declares the calls of a family-cloud client. Each call takes ids, account strings or optional
 * boxed settings, and returns a result bean or nothing. Every call except setSessionListener
 * declares ApiException, IOException and CancellationException, so callers handle server errors,
 * transport failures and cancellation on each request. CancellationException is unchecked, so the
 * compiler does not force callers to catch it. ServicePool hands out instances of this interface
 * as LoginGuardedFamilyApi objects and rebinds a reused one to the caller's SessionInfo through
 * setSessionListener, so the session is held by the instance rather than passed with each call.
 */
package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.netapi.SessionInfo;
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
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

/**
 * Binds BaseService's type parameter to IntAttributes, as DownloadService, FrontService and
 * GatewayService also do.
 */
public interface FamilyService extends BaseService<IntAttributes> {
	/**
	 * 获取家庭云信息
	 * @return
	 * @throws ApiException
	 * @throws IOException
	 * @throws CancellationException
	 */
	Family getFamilyInfo() throws ApiException, ClientProtocolException, IOException, CancellationException;
	/**
	 * 获取用户拥有的家庭云
	 * @return 家庭云信息
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	Family queryFamily(String phone,String token) throws ApiException, ClientProtocolException, IOException, CancellationException;
	/**
	 * 根据文件ID获取文件
	 * 
	 * @param familyId
	 *            家庭云ID
	 * @param folderId
	 *            文件夹ID
	 * @param index
	 *            文件索引
	 * @return 文件基础信息
	 */
	File getFileByIndex(long familyId, long folderId, int index) throws ApiException, IOException, CancellationException ;

	/**
	 * Takes a String path where getFileByIndex takes a long folderId; both end in an int index and
	 * return a File.
	 */
	File getFileByPath(long familyId, String filePath, int index) throws ApiException, IOException, CancellationException ;

	/**
	 * 创建纯字符文本文件
	 * 
	 * @param familyId
	 *            家庭云ID
	 * @param folderId
	 *            文件目录
	 * @param fileName
	 *            文件名(不带后缀)
	 * @param userId
	 *            用户ID
	 * @return 文件的信息
	 */
	File createFile(long familyId, long folderId, String fileName, Long userId) throws ApiException, IOException, CancellationException ;
	/**
	 * 获取云设备列表
	 * @return 云设备列表
	 * @throws IOException
	 * @throws ApiException
	 */
	DeviceList getDeviceList(long familyId) throws ApiException, IOException, CancellationException ;
	/**
	 * Returns nothing, so success is signalled only by the absence of an exception.
	 */
	void unbindDevice(long familyId, String deviceId) throws ApiException, IOException, CancellationException ;
	/**
	 * pageNum and pageSize are boxed Integers, so callers may pass null, while associateId is a
	 * primitive and always carries a value.
	 */
	DeviceTaskList getDeviceTaskList(long associateId, String status, String statusSet,Integer pageNum, Integer pageSize) throws ApiException, IOException, CancellationException ;
	/**
	 * Overloaded with the getFolderInfo(long, long) declared further down, which returns
	 * UsageStats; the compiler picks by the second argument's type, so getFolderInfo(id, "5")
	 * returns a FolderInfo while getFolderInfo(id, 5L) or getFolderInfo(id, 5) returns a
	 * UsageStats.
	 */
	FolderInfo getFolderInfo(long associateId, String deviceId) throws ApiException, IOException, CancellationException ;
	void operateDeviceTask(long accountId, String moduleList,long associateId, long type) throws ApiException, IOException, CancellationException ;
	void quitFamily(long associateId) throws ApiException, IOException, CancellationException ;
	/**
	 * userId is a boxed Long and may be null, unlike the primitive associateId.
	 */
	DeviceTaskInfo addDeviceTask(long associateId, String deviceId, Long userId) throws ApiException, IOException, CancellationException ;
	MemberStatistics getMemberStatistics(long deviceId) throws ApiException, IOException, CancellationException ;
	File renameFile(long associateId, long fileId, String fileName) throws ApiException, IOException, CancellationException ;
	FolderInfo createFolder(long familyId, long parentFolderId, String folderName) throws ApiException, IOException, CancellationException ;
	/**
	 * fileId is a primitive long, while userId and type are boxed and may be passed as null.
	 */
	FileUploadResult createFamilyFile(long associateId, Long userId,String shareCode, long fileId, String filePath, Long type) throws ApiException, IOException, CancellationException ;
	UsageStats getFolderInfo(long associateId, long folderId) throws ApiException, IOException, CancellationException ;
	/**
	 * Page number and size are long here, while queryFileList takes int, so long values passed to
	 * queryFileList need an explicit cast.
	 */
	FileSyncResult queryAnimeList(long associateId, long userId, boolean descending, long pageNum, long pageSize) throws ApiException, IOException, CancellationException ;
	FileDynamic2 queryFileList(long associateId, long folderId, int pageNum, int pageSize) throws ApiException, IOException, CancellationException ;

	/**
	 * 获取用户信息(获取用户拥有的所有云列表）
	 * @return 用户的列表信息
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	FamilyList getFamilyList() throws ApiException, ClientProtocolException, IOException, CancellationException ;
	/**
	 * Every parameter after familyId is boxed and may be null. startHour and endHour are separated
	 * by isEnable, and because several neighbouring parameters are Integers, swapping two of them
	 * compiles without error.
	 */
	FolderSyncResult queryPageList(long familyId, Long userId, Integer pageNum,
			Integer pageSize, Integer totalCount, Integer startHour,
			Boolean isEnable, Integer endHour, Integer ver)
			throws ApiException, IOException, CancellationException ;
	SimpleResult doTask(String account) throws ApiException, IOException,
			CancellationException ;
	/**
	 * Overloads the no-argument getFamilyInfo. It omits ClientProtocolException, which is a
	 * subclass of IOException, so a catch of IOException covers both overloads alike.
	 */
	Family getFamilyInfo(long associateId) throws ApiException, IOException,
			CancellationException ;
	/**
	 * The ids to save travel as a List of boxed Longs; userId is boxed as well.
	 */
	void saveToPersonalCloud(long familyId, List<Long> ids, Long userId)
			throws ApiException, IOException, CancellationException ;
	/**
	 * After associateId all ten settings are boxed. This call and setQosConfig both return a
	 * FolderListing, but their parameter orders differ, so arguments cannot be copied between them
	 * positionally.
	 */
	FolderListing updateQosConfig(long associateId, Long id, String name,
			Integer uploadLimit, Integer downloadLimit, Integer interval,
			Integer startHour, Integer endHour, Boolean isEnable, Integer mode, Integer deviceGroup)
			throws ApiException, IOException, CancellationException ;
	MobileInfo getMobileInfo() throws ApiException, IOException,
			CancellationException;
	FolderInfo fetchFolderInfo(long familyId, Long userId, String sortBy,String orderBy) throws ApiException, IOException,
			CancellationException;
	/**
	 * All ids here are primitive longs. The UserOrder returned pairs with queryUserOrder, which
	 * takes a long orderId.
	 */
	UserOrder createUserOrder(long stroageCloudID, long packageId, long userId,long terminalId, String payType, String userLoginName) throws ApiException, IOException,
			CancellationException;
	Family createFamilyByCode(String clientType, int precision, String location, String loginAccount) throws ApiException, IOException, CancellationException;
	/**
	 * Marked deprecated, so calling it produces a compiler warning.
	 */
	@Deprecated
	void bindDevice(long cloudContainerId, String cloudContainerType,String deviceName, String deviceType) throws ApiException, IOException, CancellationException;
	TryQosInfo getTryQosInfo(long cloudContainerId, String deviceType) throws ApiException, IOException, CancellationException;
	LoginAccount getLoginAccount(long associateId) throws ApiException, IOException, CancellationException;
	void joinFamily(long containerType) throws ApiException, IOException, CancellationException;
	ProvinceList getProvinceList() throws ApiException, IOException, CancellationException;
	FamilyMemberList getFamilyMemberList(long cloudContainerId)throws ApiException, IOException, CancellationException;
	DynamicPage queryOperationLog(long containType, long cloudContainerId, int pageNumber, int pageSize) throws ApiException, IOException, CancellationException;
	FamilyMember getFamilyMember(long userId) throws ApiException, IOException, CancellationException;
	void updateDeviceName(long containType, String loginAccount,String familyName) throws ApiException, IOException, CancellationException;
	void updateFlowPack(long familyId, int status) throws ApiException, IOException, CancellationException;
	void exitFamily(long containerType) throws ApiException, IOException, CancellationException;
	void disableFamily(long containerType) throws ApiException, IOException, CancellationException;
	TaskList2 getStorageInfo(long privateContainType) throws ApiException, IOException, CancellationException;
	void removeDevice(long deviceId) throws ApiException, IOException, CancellationException;
	UserOrder queryUserOrder(long orderId) throws ApiException, IOException, CancellationException;
	void markMessagesRead(long orderId) throws ApiException, IOException, CancellationException;
    void moveFiles(long familyId, List<Long> fileIds, Long path) throws ApiException, IOException, CancellationException;
    /**
     * Overloads the no-argument getFamilyList, but returns UserMessageList instead of FamilyList,
     * so the result type changes with the arguments given.
     */
    UserMessageList getFamilyList(long cloudContainerId, Long packageId, long pageNumber, long pageSize) throws ApiException, IOException, CancellationException;
    /**
     * Takes an HttpEntity that the caller already holds, instead of ids, and turns it into a
     * DataReportConfig.
     */
    DataReportConfig parseResponse(HttpEntity entity) throws ApiException, IOException, CancellationException;
    BroadbandList queryBroadbandList(String account, String password) throws ApiException, IOException, CancellationException;
    BroadbandInfo getBroadbandInfo() throws ApiException, IOException, CancellationException;
    BroadbandInfo getBroadbandByAccount(String account) throws ApiException, IOException, CancellationException;
    EnjoyPackStatusInfo getEnjoyPackStatus(String account) throws ApiException, IOException, CancellationException;
    StartQos startQos(String account) throws ApiException, IOException, CancellationException;
    void stopQos(String account) throws ApiException, IOException, CancellationException;
    FlowPackStatusInfo getFlowPackStatus() throws ApiException, IOException, CancellationException;
    /**
     * familyId and associateId are both long, so swapping them compiles silently. The boolean's
     * effect is decided by the implementation.
     */
    void deleteFile(long familyId, long associateId, boolean b) throws ApiException, IOException, CancellationException;
    public BroadbandList queryBroadbandByCode(String code) throws ApiException, IOException, CancellationException; 
    public QosAbilityList getQosAbilityList() throws ApiException, IOException, CancellationException;
    /**
     * sendSms, verifyCode and queryCodeResult share the leading account and phone arguments; of
     * the three, only queryCodeResult returns a value, a TagInfo.
     */
    public void sendSms(String account, String phone, String url) throws ApiException, IOException, CancellationException;
    public void verifyCode(String account, String phone, String tag) throws ApiException, IOException, CancellationException;
    public TagInfo queryCodeResult(String account, String phone, String tag) throws ApiException, IOException, CancellationException;
    public void deleteFamilyMember(long containerType, long id) throws ApiException, IOException, CancellationException;
    /**
     * Both ids are long, so passing them in the wrong order still compiles; the same holds for
     * getDownloadUrl and restoreFile.
     */
    public FolderInfo getDirectoryInfo(long id, long id2) throws ApiException, IOException, CancellationException;
    /**
     * Declares no checked exceptions. ServicePool calls it when it reuses a pooled family service,
     * to swap in the new caller's session.
     */
    public void setSessionListener(SessionInfo session);
    public String getDownloadUrl(long id, long id2) throws ApiException, IOException, CancellationException;
    public void restoreFile(long id, long id2) throws ApiException, IOException, CancellationException;

	/**
	 * Takes a container id and a share code and returns a single QosAbility, whereas
	 * getQosAbilityList takes no arguments.
	 */
	QosAbility getQosAbility(long cloudContainerId, String shareCode)
			throws ApiException, IOException, CancellationException;
	/**
	 * Here isEnable comes before startTime and endTime, and all settings after cloudContainerId
	 * are boxed and may be null.
	 */
	FolderListing setQosConfig(long cloudContainerId,Long id, Integer type,Integer uploadLimit,Integer downloadLimit,Boolean isEnable,Integer startTime,Integer endTime) throws ApiException, IOException, CancellationException;

	/**
	 * markRead and the three calls after it each take a long container id plus one more value and
	 * return nothing.
	 */
	public void markRead(long cloudContainerId, long messageId) throws ApiException, IOException, CancellationException;  
	public void addFamilyMember(long cloudContainerId, String deviceId) throws ApiException, IOException, CancellationException; 
	public void modifyFamilyName(long cloudContainerId, String deviceId) throws ApiException, IOException, CancellationException; 
	public void modifyRemarkName(long cloudContainerId, String deviceId) throws ApiException, IOException, CancellationException;

	/**
	 * Returns a FolderInfo, like getFolderInfo(long, String) and createFolder.
	 */
	FolderInfo fetchDeviceStatus(long familyId, long folderId, String destFolderName) throws ApiException, IOException, CancellationException;

}
