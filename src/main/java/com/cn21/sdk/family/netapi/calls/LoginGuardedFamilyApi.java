/*
 * Wraps another FamilyService so that every remote operation first passes a login gate and, if it
 * fails, gets a relogin check. Each guarded method reads the session field. If it is null, the
 * method sends an auto-login broadcast and throws ApiException(90, "NoLoginException") without
 * touching the delegate. Otherwise the arguments go straight to the delegate, and its result comes
 * back unchanged. Any exception from the delegate goes through handleFailure, which broadcasts
 * only for an ApiException whose reason is 55, and is then rethrown as the same object; the
 * session, executor, service parameters and event listener are kept in step by forwarding the
 * setters to the delegate.
 */
package com.cn21.sdk.family.netapi.calls;

import android.content.Intent;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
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
import com.cn21.sdk.family.netapi.service.ServicePool;
import com.cn21.sdk.family.listener.EventListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

/**
 * 带登录保护的FamilyService，在调用接口前如果检测到没有登录则抛出NoLoginException异常，
 * 在调用接口后如果检测到抛出的异常是需要重新登录则发送智能重登的广播
 *
 */

public class LoginGuardedFamilyApi extends BaseApiService<IntAttributes> implements FamilyService {
    /**
     * Only whether this reference is null matters here; no method reads anything from it. It
     * starts as the constructor's argument and is replaced only by setSessionListener, so a null
     * session makes every guarded call fail fast until a non-null one is supplied.
     */
    private SessionInfo session;
    /**
     * The service that performs the real calls. It is assigned once, in the constructor. The
     * configuration methods check it for null before forwarding, while the guarded methods call it
     * directly once the session check has passed.
     */
    private FamilyService delegate;

    /**
     * Both arguments are stored as given, with no checks made here. Building the wrapper with a
     * null session is allowed; it just means the first guarded call broadcasts and throws instead
     * of reaching the delegate.
     */
    public LoginGuardedFamilyApi(SessionInfo session, FamilyService delegate) {
        this.session = session;
        this.delegate = delegate;
    }

    @Override
    public void setSessionListener(SessionInfo session) {
        // The inherited reset runs before the new session is stored and before the delegate is
        // told, so whatever it touches happens while this wrapper still holds the old session.
        this.reset();
        this.session = session;
        if (null != delegate) {
            // The delegate receives the very same reference, so the gate here and the delegate
            // work from one session object. Passing null reaches the delegate too and closes the
            // gate in this wrapper.
            delegate.setSessionListener(session);
        }

    }

    @Override
    public void setExecutor(Executor executor) {
        // The base class records the executor first, and then the delegate gets the same instance,
        // so both layers use one executor. With a null delegate, only the base class is updated.
        super.setExecutor(executor);
        if (null != delegate) {
            delegate.setExecutor(executor);
        }
    }

    /**
     * Only inspects the failure: it neither swallows nor wraps it, and every caller rethrows the
     * same exception afterwards. For example, a delegate ApiException whose getReason() is 55
     * triggers one broadcast, while an IOException, a CancellationException or an ApiException
     * with any other reason triggers none.
     */
    private void handleFailure(Exception e) {
        // 错误原因55时发送自动重登广播
        if (e instanceof ApiException && ((ApiException) e).getReason() == 55) {
            sendAutoLoginBroadcast();
        }
    }

    /**
     * Builds an intent that carries only the action string, with no extras or target component. It
     * hands the intent to the application context held by the ServicePool singleton, so any
     * receiver registered for that action gets it.
     */
    private void sendAutoLoginBroadcast() {
        Intent intent1 = new Intent("com.cn21.family.ACTION_AUTO_LOGIN");
        // When ServicePool has no application context, the broadcast is skipped without any error.
        // Callers still throw as usual, so a missing context only loses the notification.
        if (null != ServicePool.getInstance().getAppContext())
            ServicePool.getInstance().getAppContext().sendBroadcast(intent1);
    }

    /*
     * 登录保护API
     */

    @Override
    public FamilyList getFamilyList() throws ApiException, ClientProtocolException, IOException, CancellationException {
        // This is the login gate that every guarded method repeats. With no session the delegate
        // is never called, so no request is made. The broadcast is sent before the throw, so
        // listeners learn of the missing login even if the caller ignores the exception.
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        // Only the delegate call sits inside the try. The gate's own ApiException therefore never
        // reaches handleFailure, and a missing session produces exactly one broadcast rather than
        // two.
        try {
            return delegate.getFamilyList();
        } catch (Exception e) {
            // Runs before the rethrow, so the relogin broadcast goes out even though the caller
            // will still see the exception.
            handleFailure(e);
            // e is typed as Exception, but because it is never reassigned, Java's precise rethrow
            // limits it to the checked types the delegate call declares. That is why this compiles
            // against the narrower throws clause; the caller gets the original object with its
            // stack trace.
            throw e;
        }
    }

    /**
     * This is the no-argument getFamilyInfo. The overload that takes a long further down is a
     * separate method with its own copy of the guard, and the compiler picks between the two by
     * argument count.
     */
    @Override
    public Family getFamilyInfo() throws ApiException, ClientProtocolException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFamilyInfo();
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public Family queryFamily(String familyId, String query) throws ApiException, ClientProtocolException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            // familyId and query are passed through untouched. A null string is not checked here
            // and reaches the delegate as it is.
            return delegate.queryFamily(familyId, query);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Declares no ClientProtocolException, unlike the three methods above. The clauses still
     * agree, because ClientProtocolException is a subclass of IOException and is covered by it.
     */
    @Override
    public FamilyMemberList getFamilyMemberList(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFamilyMemberList(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Whatever the delegate returns, null included, is returned without inspection or caching, so
     * each call reaches the delegate.
     */
    @Override
    public FamilyMember getFamilyMember(long memberId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFamilyMember(memberId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Void operations use the same gate. Success is signalled only by a normal return, and any
     * failure surfaces as the rethrown exception.
     */
    @Override
    public void modifyRemarkName(long familyId, String deviceId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.modifyRemarkName(familyId, deviceId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Arguments are forwarded by position and never interpreted here, so what each value means is
     * decided entirely by the delegate's method of the same name.
     */
    @Override
    public void modifyFamilyName(long familyId, String deviceIndex) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.modifyFamilyName(familyId, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * After a successful return nothing else happens here: the session is not refreshed and no
     * broadcast is sent.
     */
    @Override
    public void addFamilyMember(long familyId, String index) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.addFamilyMember(familyId, index);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Both ids are primitive longs, so they cannot be null. Zero or negative values are forwarded
     * without any range check.
     */
    @Override
    public void deleteFamilyMember(long familyId, long memberId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.deleteFamilyMember(familyId, memberId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * When this call fails with reason 55, the broadcast is sent and the same exception still
     * propagates, so callers must handle the error even after the broadcast has gone out.
     */
    @Override
    public void quitFamily(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.quitFamily(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public MemberStatistics getMemberStatistics(long deviceIndex) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getMemberStatistics(deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The gate tests for null only. Any non-null session passes, whatever it contains, so a
     * session the delegate rejects is reported only through the delegate's exception.
     */
    @Override
    public void joinFamily(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.joinFamily(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * This overload shares its name with the no-argument version but forwards to the delegate's
     * overload that takes the same long parameter.
     */
    @Override
    public Family getFamilyInfo(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFamilyInfo(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public DeviceList getDeviceList(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getDeviceList(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The four arguments are forwarded in the order received. Three of them are Strings, so
     * reordering them here would still compile but would send values to the wrong delegate
     * parameters.
     */
    @Override
    public void bindDevice(long familyId, String name, String index, String manualCode) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.bindDevice(familyId, name, index, manualCode);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void unbindDevice(long familyId, String deviceIndex) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.unbindDevice(familyId, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * remark and key are both Strings, so swapping them would compile and silently change what the
     * delegate receives.
     */
    @Override
    public void updateDeviceName(long familyId, String remark, String key) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.updateDeviceName(familyId, remark, key);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * pageNum and pageSize are boxed Integers and may be null. They are passed through without
     * defaults, so any paging default is up to the delegate.
     */
    @Override
    public DeviceTaskList getDeviceTaskList(long familyId, String openTask, String taskName, Integer pageNum, Integer pageSize)
            throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getDeviceTaskList(familyId, openTask, taskName, pageNum, pageSize);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * taskInfo is a boxed Long that may be null. The returned DeviceTaskInfo is the delegate's own
     * object, passed back as is.
     */
    @Override
    public DeviceTaskInfo addDeviceTask(long familyId, String openTask, Long taskInfo) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.addDeviceTask(familyId, openTask, taskInfo);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * srcFileId and destFileId are adjacent longs, so their order must match the delegate's
     * signature; swapping them would compile and reverse the operation's inputs.
     */
    @Override
    public void operateDeviceTask(long familyId, String openTask, long srcFileId, long destFileId) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.operateDeviceTask(familyId, openTask, srcFileId, destFileId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The same List object is handed to the delegate. This layer neither copies it nor checks it
     * for null or emptiness.
     */
    @Override
    public void saveToPersonalCloud(long familyId, List<Long> deviceIndexList, Long fileId) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.saveToPersonalCloud(familyId, deviceIndexList, fileId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * An empty or null fileIdList is forwarded like any other value; only the session is checked
     * before the delegate runs.
     */
    @Override
    public void moveFiles(long familyId, List<Long> fileIdList, Long fileId) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.moveFiles(familyId, fileIdList, fileId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public LoginAccount getLoginAccount(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getLoginAccount(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Nine arguments pass through by position. Several share the Integer type, so their order must
     * match the delegate's signature exactly; secret is a boxed Boolean and may be null.
     */
    @Override
    public FolderSyncResult queryPageList(long familyId, Long parentAlbumId, Integer pageNum, Integer pageSize,
            Integer display, Integer filterKey, Boolean secret, Integer direction, Integer keyword)
            throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryPageList(familyId, parentAlbumId, pageNum, pageSize, display, filterKey, secret,
                    direction, keyword);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FolderInfo getDirectoryInfo(long familyId, long deviceIndex) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getDirectoryInfo(familyId, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * This getFolderInfo takes a String second argument and returns FolderInfo. A long second
     * argument selects the other overload, which returns UsageStats, so the argument type decides
     * which delegate call is made.
     */
    @Override
    public FolderInfo getFolderInfo(long familyId, String token) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFolderInfo(familyId, token);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * shareUrl is a primitive int and is forwarded without validation, together with the two long
     * indexes.
     */
    @Override
    public File getFileByIndex(long familyId, long folderDeviceIndex, int shareUrl) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFileByIndex(familyId, folderDeviceIndex, shareUrl);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public File getFileByPath(long familyId, String view, int select) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFileByPath(familyId, view, select);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Eleven arguments, most of them boxed and therefore nullable, are forwarded by position.
     * weekTimeInterval1 to weekTimeInterval3 are consecutive Integers whose order must be kept.
     */
    @Override
    public FolderListing updateQosConfig(long familyId, Long folderId, String upload, Integer uploadSpeed,
            Integer downloadSpeed, Integer weekTimeInterval1, Integer weekTimeInterval2, Integer weekTimeInterval3,
            Boolean enabled, Integer url, Integer deviceIndex) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.updateQosConfig(familyId, folderId, upload, uploadSpeed, downloadSpeed, weekTimeInterval1,
                    weekTimeInterval2, weekTimeInterval3, enabled, url, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Like updateQosConfig this returns FolderListing, but its parameter list differs, and it
     * forwards to the delegate method of its own name.
     */
    @Override
    public FolderListing setQosConfig(long familyId, Long folderId, Integer uploadSpeed, Integer downloadSpeed,
            Integer fileType, Boolean home, Integer deviceTypeId, Integer deviceIndex) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate
                    .setQosConfig(familyId, folderId, uploadSpeed, downloadSpeed, fileType, home, deviceTypeId, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The delegate's String comes back unchanged, null included; nothing here checks its format.
     */
    @Override
    public String getDownloadUrl(long familyId, long deviceIndex) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getDownloadUrl(familyId, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Here folderDeviceIndex is a primitive long and deviceIndex a String; both go to the delegate
     * unchanged.
     */
    @Override
    public FolderInfo createFolder(long familyId, long folderDeviceIndex, String deviceIndex) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.createFolder(familyId, folderDeviceIndex, deviceIndex);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Unlike createFolder, folderDeviceIndex is a boxed Long here, so a null value can reach the
     * delegate.
     */
    @Override
    public FolderInfo fetchFolderInfo(long familyId, Long folderDeviceIndex, String deviceIndex, String name)
            throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.fetchFolderInfo(familyId, folderDeviceIndex, deviceIndex, name);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FolderInfo fetchDeviceStatus(long familyId, long deviceIndex, String url) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.fetchDeviceStatus(familyId, deviceIndex, url);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public File renameFile(long familyId, long deviceIndex, String view) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.renameFile(familyId, deviceIndex, view);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * options is a boxed Long and may be null; deviceIndex stays primitive.
     */
    @Override
    public File createFile(long familyId, long deviceIndex, String fileId, Long options) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.createFile(familyId, deviceIndex, fileId, options);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The boolean flag is forwarded together with the two longs; its effect is entirely up to the
     * delegate.
     */
    @Override
    public void deleteFile(long familyId, long object, boolean proxySendMessageResponse) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.deleteFile(familyId, object, proxySendMessageResponse);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * This call takes no family id, yet it is still refused without a session, like every guarded
     * method.
     */
    @Override
    public void sendSms(String object, String target, String venderCode) throws ApiException, IOException,
            CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.sendSms(object, target, venderCode);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Takes no arguments at all; the session check is the only thing that can stop the call before
     * the delegate runs.
     */
    @Override
    public BroadbandInfo getBroadbandInfo() throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getBroadbandInfo();
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public BroadbandInfo getBroadbandByAccount(String account) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getBroadbandByAccount(account);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * content is a primitive int; the blank line before the try does not change the pattern.
     */
    @Override
    public Family createFamilyByCode(String verifyType, int content, String familyName, String name)
            throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.createFamilyByCode(verifyType, content, familyName, name);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * flag is an int that is forwarded as is; no set of allowed values is enforced in this layer.
     */
    @Override
    public void updateFlowPack(long familyId, int flag) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            delegate.updateFlowPack(familyId, flag);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public FlowPackStatusInfo getFlowPackStatus() throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.getFlowPackStatus();
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * clientType is forwarded unchanged, null or empty included.
     */
    @Override
    public EnjoyPackStatusInfo getEnjoyPackStatus(String clientType) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.getEnjoyPackStatus(clientType);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Even parsing an HttpEntity is gated: without a session the entity is never handed to the
     * delegate, and this method does not read it.
     */
    @Override
    public DataReportConfig parseResponse(HttpEntity entity) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.parseResponse(entity);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * data is a primitive long, while taskInfo and familys are boxed Longs that may be null; all
     * six go to the delegate in the order received.
     */
    @Override
    public FileUploadResult createFamilyFile(long familyId, Long taskInfo, String numbersString, long data,
            String fileName, Long familys) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.createFamilyFile(familyId, taskInfo, numbersString, data, fileName, familys);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The configuration methods have no login gate: they work with or without a session and never
     * broadcast.
     */
    @Override
    public void setServiceParam(ServiceConfig serviceConfig) {
        // The config is not kept in this wrapper, so with a null delegate it is simply dropped.
        if (null != delegate) {
            delegate.setServiceParam(serviceConfig);
        }
    }

    @Override
    public ServiceConfig getServiceParam() {
        // Reads the value back from the delegate. With a null delegate this always yields null,
        // because setServiceParam stores nothing here.
        return null != delegate ? delegate.getServiceParam() : null;
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        // The listener is stored only in the delegate; without one, the listener is discarded.
        if (null != delegate) {
            delegate.setEventListener(eventListener);
        }
    }

    @Override
    public EventListener getEventListener() {
        return null != delegate ? delegate.getEventListener() : null;
    }

    @Override
    public QosAbilityList getQosAbilityList() throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.getQosAbilityList();
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * folderRef is forwarded unchanged, and the delegate's StartQos result is returned directly.
     */
    @Override
    public StartQos startQos(String folderRef) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.startQos(folderRef);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * exitFamily and quitFamily both take only a familyId, but each forwards to its own delegate
     * method; the wrapper treats them identically.
     */
    @Override
    public void exitFamily(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            delegate.exitFamily(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void disableFamily(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            delegate.disableFamily(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Uses the same folderRef shape as startQos but returns nothing; a failure is reported only
     * through the rethrown exception.
     */
    @Override
    public void stopQos(String folderRef) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            delegate.stopQos(folderRef);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public MobileInfo getMobileInfo() throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.getMobileInfo();
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The TaskList2 from the delegate is returned unchanged; the method name has no effect on what
     * this layer does.
     */
    @Override
    public TaskList2 getStorageInfo(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.getStorageInfo(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The SimpleResult the delegate returns comes back unchanged; a failure arrives as an
     * exception, not as a result value.
     */
    @Override
    public SimpleResult doTask(String folderRef) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }

        try {
            return delegate.doTask(folderRef);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public BroadbandList queryBroadbandByCode(String financingCode) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryBroadbandByCode(financingCode);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public BroadbandList queryBroadbandList(String type, String begin) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryBroadbandList(type, begin);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Has the same three-String shape as sendSms but forwards to a different delegate method, so
     * the two must not be confused when calls are edited.
     */
    @Override
    public void verifyCode(String object, String code, String venderCode) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.verifyCode(object, code, venderCode);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public ProvinceList getProvinceList() throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getProvinceList();
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Takes only familyId, a primitive long, which is forwarded as is after the gate.
     */
    @Override
    public void removeDevice(long familyId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.removeDevice(familyId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * getQosAbility and getTryQosInfo take identical parameter types, and each forwards to its own
     * delegate method.
     */
    @Override
    public QosAbility getQosAbility(long familyId, String deviceId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getQosAbility(familyId, deviceId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public TryQosInfo getTryQosInfo(long familyId, String deviceId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getTryQosInfo(familyId, deviceId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Four longs in a row are followed by two Strings. Swapping any of the longs still compiles,
     * so the order must follow the delegate's signature.
     */
    @Override
    public UserOrder createUserOrder(long familyId, long amount, long memberId, long key, String data, String fileName)
            throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.createUserOrder(familyId, amount, memberId, key, data, fileName);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public UserOrder queryUserOrder(long orderCode) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryUserOrder(orderCode);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Three Strings are forwarded by position; none is checked for null here.
     */
    @Override
    public TagInfo queryCodeResult(String image, String objectEtag, String userEtag)
            throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryCodeResult(image, objectEtag, userEtag);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * remindNum is a long, while deviceKind and action are ints. All are forwarded without
     * conversion or range checks.
     */
    @Override
    public DynamicPage queryOperationLog(long familyId, long remindNum, int deviceKind, int action) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryOperationLog(familyId, remindNum, deviceKind, action);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * position and count are ints passed straight through. A zero or negative count is not
     * rejected here.
     */
    @Override
    public FileDynamic2 queryFileList(long familyId, long deviceIndex, int position, int count) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryFileList(familyId, deviceIndex, position, count);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * Both parameters are primitive longs; the method returns nothing, so completion is signalled
     * only by returning normally.
     */
    @Override
    public void restoreFile(long fileName, long folderId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.restoreFile(fileName, folderId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * This overload of getFamilyList takes four parameters and returns UserMessageList rather than
     * FamilyList. The compiler chooses it by argument count, and keyword is a boxed Long that may
     * be null.
     */
    @Override
    public UserMessageList getFamilyList(long pageNum, Long keyword, long page, long partialList) throws ApiException,
            IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFamilyList(pageNum, keyword, page, partialList);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * This getFolderInfo takes two longs and returns UsageStats. A long literal as the second
     * argument selects it over the String overload above.
     */
    @Override
    public UsageStats getFolderInfo(long familyId, long folderId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.getFolderInfo(familyId, folderId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * markMessagesRead takes one long and markRead takes two. Both forward unchanged and return
     * nothing.
     */
    @Override
    public void markMessagesRead(long code) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.markMessagesRead(code);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    @Override
    public void markRead(long operation, long userId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            delegate.markRead(operation, userId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }

    /**
     * The last guarded method: the boolean published is forwarded alongside srcFileId and
     * destFileId, whose order must be kept. The delegate's FileSyncResult is returned as is.
     */
    @Override
    public FileSyncResult queryAnimeList(long familyId, long folderId, boolean published, long srcFileId,
            long destFileId) throws ApiException, IOException, CancellationException {
        if (session == null) {
            sendAutoLoginBroadcast();
            throw new ApiException(90, "NoLoginException");
        }
        try {
            return delegate.queryAnimeList(familyId, folderId, published, srcFileId, destFileId);
        } catch (Exception e) {
            handleFailure(e);
            throw e;
        }
    }
}
