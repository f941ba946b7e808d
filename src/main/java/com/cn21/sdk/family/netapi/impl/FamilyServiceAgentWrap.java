/*
 * Guards each FamilyService operation with a login check and forwards it to a wrapped
 * FamilyService instance. Each operation method first tests the stored session. When the session
 * is null, it broadcasts the auto-login intent and throws a FamilyResponseException with reason
 * 90, without reaching the delegate. Otherwise the call goes to the delegate. Any exception from
 * the delegate passes through handleResponseException, which broadcasts the same intent only for
 * reason 55, and is then rethrown unchanged. The session and the delegate are shared state set by
 * the constructor; resetSession replaces the session and pushes it into the delegate, while the
 * HTTP context methods skip the session check entirely.
 */
package com.cn21.sdk.family.netapi.impl;

import android.content.Intent;

import com.cn21.sdk.family.netapi.FamilyService;
import com.cn21.sdk.family.netapi.FamilyServiceFactory;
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
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;
import com.cn21.sdk.family.netapi.param.HttpContext;

import java.util.List;

import org.apache.http.HttpEntity;

/**
 * Delegates to a wrapped FamilyService, requiring a session and triggering
 * an auto-login broadcast when the session is missing or invalid.
 */
public class FamilyServiceAgentWrap extends AbstractService<BasicServiceParams> implements FamilyService {

	/**
	 * Message of the reason-90 exception thrown when no session is stored. Every guarded method
	 * uses it, so callers see one fixed text for the not-logged-in case and can tell it apart from
	 * delegate failures.
	 */
	private static final String NO_LOGIN_EXCEPTION_MESSAGE = "NoLoginException";

	/**
	 * Only its nullness is ever tested in this class. The wrapper never hands it to the delegate
	 * per call; the delegate receives a session only through resetSession.
	 */
	private Session mSession;

	/**
	 * Delegate that performs the real work. resetSession and both HTTP context methods check it
	 * for null before use; the guarded operations dereference it only after the session check
	 * passes.
	 */
	private FamilyService mFamilyService;
	
	/**
	 * Stores both references as given and forwards nothing. The delegate is not told about this
	 * session here, so any session it uses comes from its own setup or a later resetSession.
	 */
	public FamilyServiceAgentWrap(Session session, FamilyService familyService) {
		super();
		this.mSession = session;
		this.mFamilyService = familyService;
	}

	@Override
	public void resetSession(Session session) {
		
		// The base-class reset runs before the new session is stored, so nothing from the previous
		// session's base state survives the switch. The wrapper and the delegate are then moved to
		// the same session object. Passing null makes every later guarded call fail with reason
		// 90.
		super.reset();
		
		mSession = session;
		if (mFamilyService != null) {
			mFamilyService.resetSession(session);
		}
	}
	
	/**
	 * Runs only on failures that come back from the delegate, after the session check has passed.
	 * Only a FamilyResponseException whose reason is exactly 55 sends the broadcast. Any other
	 * reason, a plain checked exception or a RuntimeException is ignored here, and the caller
	 * rethrows it unchanged. Example: reason 55 sends one intent, while reason 90 or an
	 * IllegalStateException sends none.
	 */
	private void handleResponseException(Exception e) {
		// reason 55: the server rejected the session
		if (e instanceof FamilyResponseException
				&& ((FamilyResponseException)e).getReason() == 55) {
			sendAutoLoginBroadCast();
		}
	}

	/**
	 * Builds an implicit broadcast Intent carrying only the auto-login action and sends it through
	 * the application context held by FamilyServiceFactory. When no context has been set, the
	 * broadcast is skipped without notice: the calling method still throws, but no receiver is
	 * asked to log in. The factory singleton is fetched twice, once for the null test and once for
	 * the send.
	 */
	private void sendAutoLoginBroadCast() {
		Intent intent = new Intent("com.cn21.family.ACTION_AUTO_LOGIN");
		if(FamilyServiceFactory.get().getAppContext() != null) {
			FamilyServiceFactory.get().getAppContext().sendBroadcast(intent);
		}
	}

	@Override
	public FamilyList getFamilyList() throws FamilyResponseException {
		// The null check sits outside the try block, so this reason-90 exception never reaches
		// handleResponseException. A call with no session therefore sends exactly one intent, not
		// two.
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		// The same two-stage pattern repeats in every operation below: fail fast on a null
		// session, then delegate with failure inspection.
		try {
			return mFamilyService.getFamilyList();
		} catch (Exception e) {
			handleResponseException(e);
			// catch (Exception) also traps unchecked exceptions. Java's precise rethrow lets throw
			// e compile while the method still declares only FamilyResponseException, and the
			// caller receives the original object with its stack trace.
			throw e;
		}
	}

	/**
	 * Returns the delegate's long as is. There is no fallback status value; every failure surfaces
	 * as an exception rather than a sentinel number.
	 */
	@Override
	public long getBusiAccountStatus(long familyId, String busiUuid) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getBusiAccountStatus(familyId, busiUuid);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Takes no arguments, so the session check is the only precondition enforced here. Any rule
	 * about a user already owning a family is left to the delegate.
	 */
	@Override
	public Family createFamily() throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.createFamily();
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * companyName is forwarded as given, null or empty included; the wrapper performs no
	 * validation of it.
	 */
	@Override
	public Family createFormalFamily(String companyName) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.createFormalFamily(companyName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Void operation: success is signalled only by returning normally, and failure only by the
	 * rethrown exception.
	 */
	@Override
	public void extendFamilySpace(long familyId, String spaceDispatchCode)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.extendFamilySpace(familyId, spaceDispatchCode);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * familyId is not checked against any locally known family. An unknown id shows up only as
	 * whatever the delegate throws.
	 */
	@Override
	public FamilyMemberList getFamilyMemberList(long familyId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFamilyMemberList(familyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * memberId goes through untouched, and the delegate's FamilyMember is returned without copying
	 * or null checks.
	 */
	@Override
	public FamilyMember getFamilyMemberInfo(long memberId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFamilyMemberInfo(memberId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * num and RemarkName reach the delegate's setRemarkName in the same order and without any
	 * transformation.
	 */
	@Override
	public void setRemarkName(long num, String RemarkName)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.setRemarkName(num, RemarkName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Same guard as the member variant, but it targets the family's remark instead. The remark
	 * text is not trimmed or checked here.
	 */
	@Override
	public void setFamilyRemarkName(long familyId, String remarkName) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.setFamilyRemarkName(familyId, remarkName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * memberPhones travels as one string. The wrapper does no splitting, counting or formatting of
	 * the numbers in it.
	 */
	@Override
	public void addFamilyMember(long familyId, String memberPhones)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.addFamilyMember(familyId, memberPhones);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Both ids are primitive longs, so no null can arrive. Which family and which member are meant
	 * is decided only by their positions.
	 */
	@Override
	public void deleteFamilyMember(long familyId, long memberFamilyId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.deleteFamilyMember(familyId, memberFamilyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * A failure here, including reason 55, leaves the local session untouched. Only the broadcast
	 * tells the rest of the app to log in again.
	 */
	@Override
	public void exitFamily(long familyId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.exitFamily(familyId);			
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Forwards familyId alone. Whether the caller may cancel the family is decided by the
	 * delegate, not by this wrapper.
	 */
	@Override
	public void cancelFamily(long familyId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.cancelFamily(familyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Read-only query, guarded the same way as the write operations; reading also needs a non-null
	 * session.
	 */
	@Override
	public FamilySignInfo getFamilyUserSignInfo() throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFamilyUserSignInfo();
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * timeStamp is forwarded without any range or unit check, and the delegate's FamilySignInfo is
	 * returned as is.
	 */
	@Override
	public FamilySignInfo exeFamilyUserSign(long timeStamp)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.exeFamilyUserSign(timeStamp);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Returns the delegate's string directly, so a null or empty code would reach the caller
	 * unchanged.
	 */
	@Override
	public String getAddFamilyQRCode(long familyId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getAddFamilyQRCode(familyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * inviteCode is a primitive long here and is passed along unchanged; no parsing happens in the
	 * wrapper.
	 */
	@Override
	public void joinFamily(long inviteCode) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.joinFamily(inviteCode);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Returns the delegate's Family object without caching, so each call reaches the delegate
	 * again.
	 */
	@Override
	public Family getFamilyInfo(long familyId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFamilyInfo(familyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Same guard pattern. The DeviceList is returned exactly as the delegate produced it.
	 */
	@Override
	public DeviceList getDeviceList(long familyId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getDeviceList(familyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * The four device arguments keep their order: familyId, deviceId, deviceCode, deviceName.
	 * Swapping the two code strings would not be caught here.
	 */
	@Override
	public void bindDevice(long familyId, String deviceId, String deviceCode, String deviceName)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.bindDevice(familyId, deviceId, deviceCode, deviceName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Unbinding uses only familyId and deviceId, and both are forwarded unchanged.
	 */
	@Override
	public void cancelBindDevice(long familyId, String deviceId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.cancelBindDevice(familyId, deviceId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * deviceName is forwarded without length or content checks.
	 */
	@Override
	public void renameDevice(long familyId, String deviceId, String deviceName)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.renameDevice(familyId, deviceId, deviceName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * taskType is a boxed Long, so a null may be passed. The wrapper never unboxes it, so no
	 * NullPointerException can arise from it here.
	 */
	@Override
	public DeviceTaskList getDeviceTaskList(long familyId, String deviceId,
			Long taskType) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getDeviceTaskList(familyId, deviceId, taskType);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Same nullable taskType handling as the list query: the value reaches the delegate exactly as
	 * received.
	 */
	@Override
	public DeviceTaskInfo createDeviceTask(long familyId, String deviceId,
			Long taskType) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.createDeviceTask(familyId, deviceId, taskType);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * taskId and taskStatus are primitive longs, so neither can be null at this layer.
	 */
	@Override
	public void updateDeviceTask(long familyId, String deviceId, long taskId,
			long taskStatus) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.updateDeviceTask(familyId, deviceId, taskId, taskStatus);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}	

	/**
	 * The fileIds list reference is handed on unchanged. The wrapper neither copies nor inspects
	 * it, so an empty list, a null list or a list with duplicates reaches the delegate as is.
	 * memberUserId is boxed and may also be null.
	 */
	@Override
	public void saveFileToMember(long familyId, List<Long> fileIds, Long memberUserId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.saveFileToMember(familyId, fileIds, memberUserId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Same list handling as saveFileToMember: toShareFileIds and toMemberId pass through
	 * uninspected.
	 */
	@Override
	public void shareFileToFamily(long shareFileId, List<Long> toShareFileIds, Long toMemberId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.shareFileToFamily(shareFileId, toShareFileIds, toMemberId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * The four primitive longs go through in order, fileId, pCId, shareId, mediaType, and the
	 * PlayUrlResult comes back unchanged.
	 */
	@Override
	public PlayUrlResult getVideoPlayUrl(long fileId, long pCId, long shareId, long mediaType)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getVideoPlayUrl(fileId, pCId, shareId, mediaType);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
		
	/**
	 * userId is not compared with the logged-in session; any user id is forwarded.
	 */
	@Override
	public UserInfo getUserInfo(long userId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getUserInfo(userId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
    
    /**
     * The nine arguments are forwarded positionally. The boxed ones (folderId, pageNum, pageSize,
     * iconOption, orderBy, descending, mediaType, fileProperty) may be null and stay null, so the
     * delegate decides how absent values behave.
     */
    @Override
    public ListFiles listFiles(long fileId, Long folderId, Integer pageNum, Integer pageSize,
        Integer iconOption, Integer orderBy, Boolean descending, Integer mediaType, Integer fileProperty) throws FamilyResponseException {
        if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.listFiles(fileId, folderId, pageNum, pageSize, iconOption, orderBy, descending, mediaType, fileProperty);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
    }

	/**
	 * One of two getFolderInfo overloads; the compiler chooses by the second argument's type. A
	 * long selects this id-based form, and a String selects the path form below.
	 */
	@Override
	public Folder getFolderInfo(long fileId, long folderId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFolderInfo(fileId, folderId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Path-based lookup. relativePath is forwarded without normalisation, so separators and
	 * leading slashes are left to the delegate.
	 */
	@Override
	public Folder getFolderInfo(long familyId, String relativePath) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFolderInfo(familyId, relativePath);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * fileProperty is a primitive int here, unlike the boxed filter in listFiles, so a value must
	 * always be supplied.
	 */
	@Override
	public File getFileInfo(long fileId, long filderId, int fileProperty)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFileInfo(fileId, filderId, fileProperty);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}	
	}
	
	/**
	 * Path-based counterpart of the id lookup above. The third int is named iconOption in this
	 * overload and is forwarded in the same position.
	 */
	@Override
	public File getFileInfo(long familyId, String relativePath, int iconOption)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFileInfo(familyId, relativePath, iconOption);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}	
	}

    /**
     * Eleven arguments are forwarded in declaration order. Only familyId is primitive; every other
     * argument may be null and reaches the delegate unchanged.
     */
    @Override
    public FileList searchFiles(long familyId, Long parentFolderId, String appName, Integer pageNum, Integer pageSize, Integer iconOption,
			Integer orderBy, Integer orderType, Boolean recursive, Integer mediaType, Integer fileProperty) throws FamilyResponseException {
        if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.searchFiles(familyId, parentFolderId, appName, pageNum, pageSize, iconOption, orderBy, orderType, recursive, mediaType, fileProperty);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
    }
    
    /**
     * descending is an Integer here, while listFiles takes a Boolean; the wrapper passes each type
     * through without conversion.
     */
    @Override
  	public FileList listMediaFiles(long familyId, Long folderId, Integer pageNum, Integer pageSize,
  			Integer iconOption, Boolean recursive, Integer orderBy, Integer descending)
  			throws FamilyResponseException {
  		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.listMediaFiles(familyId, folderId, pageNum, pageSize, iconOption, recursive, orderBy, descending);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
  	}
	
	/**
	 * Returns the delegate's URL string directly. Nothing is cached, so each call asks the
	 * delegate again.
	 */
	@Override
	public String getFileDownloadUrl(long familyId, long fileId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFileDownloadUrl(familyId, fileId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}	
	}

	/**
	 * fileIdList is forwarded by reference. An empty list is not short-circuited here and still
	 * reaches the delegate.
	 */
	@Override
	public FileDownloadUrlList batchGetFileDownloadUrl(long familyId, List<Long> fileIdList) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.batchGetFileDownloadUrl(familyId, fileIdList);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Calls the delegate's three-argument createFolder, not the remark overload. Any default for
	 * the absent remark is therefore chosen by the delegate.
	 */
	@Override
	public Folder createFolder(long familyId, Long parentFolderId,
			String folderName) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.createFolder(familyId, parentFolderId, folderName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}	
	}

	/**
	 * parentFolderId is boxed and may be null. remark is forwarded exactly as given, null
	 * included.
	 */
	@Override
	public Folder createFolder(long familyId, Long parentFolderId,
			String folderName, String remark) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.createFolder(familyId, parentFolderId, folderName, remark);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Returns the Folder produced by the delegate. The wrapper holds no folder state that could go
	 * stale after a rename.
	 */
	@Override
	public Folder renameFolder(long familyId, long folderId, String newFolderName) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.renameFolder(familyId, folderId, newFolderName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Same pattern as renameFolder, but for files; newFileName is not checked for emptiness here.
	 */
	@Override
	public File renameFile(long familyId, long fileId, String newFileName) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.renameFile(familyId, fileId, newFileName);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * destFolderId is boxed, so null passes through unchanged; what a null destination means is
	 * decided by the delegate.
	 */
	@Override
	public File copyFile(long familyId, long fileId, String destFileName, Long destFolderId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.copyFile(familyId, fileId, destFileName, destFolderId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Both the destination name and the parent id go through unchanged, in the delegate's
	 * parameter order.
	 */
	@Override
	public Folder moveFolder(long familyId, long folderId, String destFolderName, Long destParentFolderId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.moveFolder(familyId, folderId, destFolderName, destParentFolderId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * The file counterpart of moveFolder, with the same argument order and the same null handling.
	 */
	@Override
	public File moveFile(long familyId, long fileId, String destFileName, Long destFolderId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.moveFile(familyId, fileId, destFileName, destFolderId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	@Override
	public void deleteFolder(long familyId, long folderId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			// The two-argument form fills completelyDelete with false and calls the delegate's
			// three-argument overload directly. Example: deleteFolder(7, 42) reaches the delegate
			// as deleteFolder(7, 42, false).
			mFamilyService.deleteFolder(familyId, folderId, false);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * completelyDelete is forwarded exactly as passed. Whether false and true differ in effect is
	 * decided by the delegate.
	 */
	@Override
	public void deleteFolder(long familyId, long folderId, boolean completelyDelete) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.deleteFolder(familyId, folderId, completelyDelete);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	@Override
	public void deleteFile(long familyId, long fileId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			// Mirrors deleteFolder: deleteFile(7, 99) reaches the delegate as deleteFile(7, 99,
			// false), and the delegate's own two-argument deleteFile is never used.
			mFamilyService.deleteFile(familyId, fileId, false);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Explicit-flag variant; the boolean reaches the delegate untouched.
	 */
	@Override
	public void deleteFile(long familyId, long fileId, boolean completelyDelete) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.deleteFile(familyId, fileId, completelyDelete);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Returns the upload URL string from the delegate. Nothing about the URL is inspected or
	 * stored here.
	 */
	@Override
	public String getPutUploadUrl(long familyId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getPutUploadUrl(familyId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * fileSize is a primitive long and parentFolderId is boxed. digest is forwarded as a string
	 * without any format check.
	 */
	@Override
	public UploadFile createUploadFile(long familyId, Long parentFolderId,
			String fileName, long fileSize, String digest) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.createUploadFile(familyId, parentFolderId,
					fileName, fileSize, digest);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Status polling also needs a session, so a poll made after the session is cleared fails with
	 * reason 90 before reaching the delegate.
	 */
	@Override
	public UploadFileStatus getUploadFileStatus(long familyId, long uploadFileId)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getUploadFileStatus(familyId, uploadFileId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * uploadFileMD5 is passed unchanged. This three-argument form calls the delegate's matching
	 * overload, not the size-taking one further down.
	 */
	@Override
	public File commitUploadFile(long familyId, long uploadFileId, String uploadFileMD5)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.commitUploadFile(familyId, uploadFileId, uploadFileMD5);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Marking a favourite is a void call; success is known only from returning without an
	 * exception.
	 */
	@Override
	public void setFamilyFavoriteFile(long familyId, long fileId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.setFamilyFavoriteFile(familyId, fileId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Reverse of setFamilyFavoriteFile, with the same guard and the same arguments.
	 */
	@Override
	public void cancelFamilyFavoriteFile(long familyId, long fileId) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.cancelFamilyFavoriteFile(familyId, fileId);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Paging and ordering arguments are boxed and may be null. descending is an Integer here and
	 * is forwarded without conversion.
	 */
	@Override
	public ListFiles getFamilyFavoriteFileList(long familyId, Integer pageNum,
			Integer pageSize, Integer iconOption, Boolean recursive, Integer orderBy, Integer descending) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFamilyFavoriteFileList(familyId, pageNum, pageSize, iconOption, recursive, orderBy, descending);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * startDate and endDate are strings passed unparsed, so no format or ordering check happens at
	 * this layer.
	 */
	@Override
	public PhotoTimeStructure getTimeStructure(long familyId, String startDate, String endDate) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getTimeStructure(familyId, startDate, endDate);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * groupType is a primitive long in this method, while listPhotoFile takes it as an int.
	 */
	@Override
	public PhotoCoverList listPhotoCover(long familyId, String startDate, String endDate, long groupType) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.listPhotoCover(familyId, startDate, endDate, groupType);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * viewType and order are boxed and may be null; groupType is a primitive int and must always
	 * be given.
	 */
	@Override
	public PhotoFileList listPhotoFile(long familyId, String startDate, String endDate,
			int groupType, Integer viewType, Integer order) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.listPhotoFile(familyId, startDate, endDate, groupType, viewType, order);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}
	
	/**
	 * Account-level calls still go through the family session check. Without a session, broadband
	 * authentication never reaches the delegate.
	 */
	@Override
	public void broadbandAuth(String account, String phoneNum)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.broadbandAuth(account, phoneNum);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Takes no arguments; it returns the delegate's BroadbandInfo unchanged.
	 */
	@Override
	public BroadbandInfo getBindInfo() throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getBindInfo();
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * authCode is forwarded as is. The BroadbandInfo returned comes straight from the delegate.
	 */
	@Override
	public BroadbandInfo getBroadBandInfo(String authCode)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getBroadBandInfo(authCode);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Void call: both strings go through unchanged, and success is shown only by a normal return.
	 */
	@Override
	public void bindBroadband(String account, String authCode)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.bindBroadband(account, authCode);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Returns the delegate's long unchanged. There is no default value, so failure always surfaces
	 * as an exception.
	 */
	@Override
	public long orderEnjoyPack(String account, int enjoyCode, int terminalCode)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.orderEnjoyPack(account, enjoyCode, terminalCode);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * memberNum and capacity are primitive ints and are forwarded without range checks.
	 */
	@Override
	public void orderFlowPack(long familyId, int memberNum, int capacity)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.orderFlowPack(familyId, memberNum, capacity);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}		
	}

	/**
	 * Takes no arguments; the FlowPackStatusInfo comes directly from the delegate.
	 */
	@Override
	public FlowPackStatusInfo getFlowPackStatus()
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getFlowPackStatus();
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}		
	}

	/**
	 * account is forwarded unchanged; the wrapper does not compare it with the session's user.
	 */
	@Override
	public EnjoyPackStatusInfo getEnjoyPackStatus(String account) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getEnjoyPackStatus(account);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}		
	}

	/**
	 * Void despite its name: the outcome reaches the caller only through a normal return or the
	 * rethrown exception.
	 */
	@Override
	public void isTelcomMobile() throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			mFamilyService.isTelcomMobile();
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}		
	}

	/**
	 * httpEntity is forwarded without being read by the wrapper, so its content is consumed only
	 * by the delegate.
	 */
	@Override
	public ActionRptResult userActionReportV2(HttpEntity httpEntity) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.userActionReportV2(httpEntity);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}		
	}
	
	/**
	 * Guarded like the other queries even though it takes no family or user argument.
	 */
	@Override
	public TestSpeedDownloadUrls getTestSpeedDownloadUrls() throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getTestSpeedDownloadUrls();
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}	
	}

	/**
	 * Overload with a boxed size, which may be null. It calls the delegate's four-argument
	 * commitUploadFile rather than the three-argument one.
	 */
	@Override
	public File commitUploadFile(long familyId, long uploadFileId, String uploadFileMD5, Long size)
			throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.commitUploadFile(familyId, uploadFileId,
					uploadFileMD5, size);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

	/**
	 * Size-aware status query. size is boxed and reaches the delegate exactly as given.
	 */
	@Override
	public UploadFileStatus getUploadFileStatus(long familyId,
			long uploadFileId, Long size) throws FamilyResponseException {
		if (mSession == null) {
			sendAutoLoginBroadCast();
			throw new FamilyResponseException(90, NO_LOGIN_EXCEPTION_MESSAGE);
		}
		try {
			return mFamilyService.getUploadFileStatus(familyId, uploadFileId, size);
		} catch (Exception e) {
			handleResponseException(e);
			throw e;
		}
	}

    /**
     * albumId is boxed and may be null. This form calls the delegate's six-argument
     * createUploadFile, not the five-argument overload.
     */
    @Override
    public UploadFile createUploadFile(long familyId,
        Long parentFolderId, String fileName, long fileSize, String digest,
        Long albumId) throws FamilyResponseException {
        if (mSession == null) {
            sendAutoLoginBroadCast();
            throw new FamilyResponseException(90,
                NO_LOGIN_EXCEPTION_MESSAGE);
        }
        try {
            return mFamilyService.createUploadFile(familyId, parentFolderId, fileName, fileSize,
                digest, albumId);
        }
        catch (Exception e) {
            handleResponseException(e);
            throw e;
        }
    }

	/**
	 * Not guarded by the session check, so it works before login. With no delegate set the call
	 * does nothing; the wrapper keeps no copy of the context.
	 */
	@Override
	public void setHttpContext(HttpContext httpContext) {
		if (mFamilyService != null) {
			mFamilyService.setHttpContext(httpContext);
		}
	}

	@Override
	public HttpContext getHttpContext() {
		// Returns null when there is no delegate, because the wrapper holds no HTTP context of its
		// own.
		return mFamilyService != null ? mFamilyService.getHttpContext() : null;
	}
}
