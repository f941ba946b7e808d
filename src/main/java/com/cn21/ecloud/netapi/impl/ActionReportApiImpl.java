/*
 * Serves the personal-cloud file calls from the family cloud: each overridden call resolves the
 * target family, gets the lazily acquired FamilyService and converts the SDK result into the app's
 * beans through FileListParser or the local converters. The service is taken from the pool on
 * first use, and applyContext installs the HTTP context and log sink from attachService and
 * setListener whenever either changes or the service is acquired. Every remote call goes through
 * call(), so SDK ApiExceptions arrive as ECloudResponseException. After release() the next call
 * acquires a fresh service.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.bean.ActionRptResult;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.HttpContext;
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
import java.lang.reflect.Proxy;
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
public final class ActionReportApiImpl extends FileApiImpl {

    /** The calls this class does not override reach FileApiImpl's delegate: this one refuses them all. */
    private static final PlatformService UNSUPPORTED = (PlatformService) Proxy.newProxyInstance(PlatformService.class.getClassLoader(),
            new Class<?>[] {PlatformService.class}, (proxy, method, args) -> {
                // FileApiImpl's lifecycle methods are all overridden below, so only its data calls
                // without a family counterpart reach this handler, still passing through guard on
                // the way out.
                throw new ECloudResponseException("The family cloud has no " + method.getName() + " call");
            });

    private SessionInfo session;
    /**
     * Null until family() first runs and again after release(); always read and written under this
     * object's lock.
     */
    private FamilyService familyService;
    /**
     * Null until setFamilyId is called; while null, each call reads the current family afresh.
     */
    private Long familyId;
    /**
     * Read again inside the listener callbacks, so those callbacks follow later attachService and
     * setListener calls and stop once release() clears the fields.
     */
    private HttpContext httpContext;
    private LogSink logSink;

    public ActionReportApiImpl(SessionInfo session) {
        // No personal Session is kept: the super's session stays null, and setSession below
        // ignores later ones.
        super(null, UNSUPPORTED);
        this.session = session;
    }

    /**
     * The family the calls act on; by default the current one of FamilySessionManager.
     */
    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    private long familyId() {
        // Without setFamilyId, a switch of the current family between two calls sends the second
        // call to the new family.
        return familyId != null ? familyId : FamilySessionManager.getInstance().getFamilyId();
    }

    private synchronized FamilyService family() {
        if (familyService == null) {
            // Acquired under the lock, so concurrent first calls share one pooled service instead
            // of each taking one.
            familyService = ServicePool.getInstance().acquireFamilyService(session);
            // A context or sink attached before the first call is installed now, since
            // applyContext had no service to install it on.
            applyContext();
        }
        return familyService;
    }

    private void applyContext() {
        // Attaching a context or sink before any call only stores it; family() applies it when it
        // acquires the service.
        if (familyService == null) {
            return;
        }
        // A null context clears the service config; otherwise each URL the SDK reports is copied
        // into the context current at that moment.
        familyService.setServiceParam(httpContext == null ? null : new ServiceConfig() {
            @Override
            public void setUrl(String url) {
                super.setUrl(url);
                // Read into a local once, so a release() on another thread between the check and
                // the call cannot cause a null dereference.
                HttpContext context = httpContext;
                if (context != null) {
                    context.setUrl(url);
                }
            }
        });
        // The sink is likewise looked up per event, so events fired after release() find no sink
        // and are dropped.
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
        // The service goes back to the pool once; a second release() finds it null and only clears
        // fields that are already null.
        if (familyService != null) {
            ServicePool.getInstance().releaseFamilyService(familyService);
            familyService = null;
        }
        // Clearing these makes the listeners still installed on the pooled service stop writing
        // into this object's context and sink.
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
            // Only ApiException is translated; IOException and CancellationException pass through
            // unchanged.
            return call.run();
        } catch (ApiException e) {
            throw FileListParser.toResponseException(e);
        }
    }

    private static void callVoid(FamilyVoidCall call) throws ECloudResponseException, IOException, CancellationException {
        // Returns null from the wrapped lambda so no-result calls share the same translation.
        call(() -> {
            call.run();
            return null;
        });
    }

    /**
     * A numeric order code passes on; a name ("filename", ...) leaves the server's default order.
     */
    private static Integer orderCode(String orderBy) {
        try {
            // "3" gives 3, while "filename" fails parsing and, like null, gives null.
            return orderBy == null ? null : Integer.valueOf(orderBy);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static UploadFile toUploadFile(FileUploadResult result) {
        // A null SDK result maps to a null bean rather than an empty one.
        if (result == null) {
            return null;
        }
        // Only these four upload fields are copied; any other fields of the bean keep their
        // defaults.
        UploadFile uploadFile = new UploadFile();
        uploadFile.uploadFileId = result.uploadFileId;
        uploadFile.fileUploadUrl = result.fileUploadUrl;
        uploadFile.fileCommitUrl = result.fileCommitUrl;
        uploadFile.fileDataExists = result.fileDataExists;
        return uploadFile;
    }

    private static ActionRptResult toActionRptResult(DataReportConfig config) {
        // As with uploads, a null config gives a null result and only the five listed values are
        // copied.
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
        // Returns the context passed to attachService, or null before that and after release().
        return httpContext;
    }

    @Override
    public synchronized void recycle() {
        // Cancels the service's work if one was acquired; the service stays held and serves later
        // calls.
        if (familyService != null) {
            familyService.cancel();
        }
    }

    @Override
    public void setExecutor(Executor executor) {
        // Calling this acquires the service if none is held yet.
        family().setExecutor(executor);
    }

    @Override
    public synchronized void setListener(LogSink logSink) {
        this.logSink = logSink;
        applyContext();
    }

    @Override
    public UploadFile commitUpload(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        // baseFileId, lastWrite, localPath, opertype and flag are not sent; only name, size, md5
        // and resumePolicy reach createFamilyFile.
        return call(() -> toUploadFile(family().createFamilyFile(familyId(), folderId, fileName, fileSize, md5, resumePolicy)));
    }

    @Override
    public UploadFile commitUploadV2(long folderId, Long baseFileId, String fileName, long fileSize, String md5, long lastWrite, String localPath, Long opertype, String flag, Long resumePolicy) throws ECloudResponseException, IOException, CancellationException {
        // Same request as commitUpload; the V2 variant has no separate family call.
        return call(() -> toUploadFile(family().createFamilyFile(familyId(), folderId, fileName, fileSize, md5, resumePolicy)));
    }

    @Override
    public File createFile(Long fileId, String filePath, int mediaAttr, int iconOption) throws ECloudResponseException, IOException, CancellationException {
        // A non-null fileId wins and filePath is ignored; mediaAttr is not passed on.
        return call(() -> FileListParser.toFile(fileId != null ? family().getFileByIndex(familyId(), fileId, iconOption) : family().getFileByPath(familyId(), filePath, iconOption)));
    }

    @Override
    public File createFileEx(Long fileId, String filePath, int mediaAttr, int iconOption, int pathList, Long parentFolderId, String fileName) throws ECloudResponseException, IOException, CancellationException {
        // pathList, parentFolderId and fileName are unused; the lookup matches createFile.
        return call(() -> FileListParser.toFile(fileId != null ? family().getFileByIndex(familyId(), fileId, iconOption) : family().getFileByPath(familyId(), filePath, iconOption)));
    }

    @Override
    public Folder createFolder(long parentId, String relativePath, String folderName) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFolder(family().fetchFolderInfo(familyId(), parentId, relativePath, folderName)));
    }

    @Override
    public void deleteFileById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        // The false flag is passed for every delete, both here and in deleteFiles.
        callVoid(() -> family().deleteFile(familyId(), fileId, false));
    }

    @Override
    public void deleteFiles(List<String> fileIds) throws ECloudResponseException, IOException, CancellationException {
        callVoid(() -> {
                // Ids are parsed and deleted one at a time in list order; a non-numeric id throws
                // NumberFormatException, which call() does not translate, and files deleted before
                // a failure stay deleted. An empty list makes no request.
                for (String id : fileIds) {
                    family().deleteFile(familyId(), Long.parseLong(id), false);
                }
        });
    }

    @Override
    public String getDownloadUrl(long fileId, long dt, Long shareId, Long groupSpaceId, boolean shortUrl, String flag) throws ECloudResponseException, IOException, CancellationException {
        // Only the file id reaches the family API; dt, shareId, groupSpaceId, shortUrl and flag
        // are ignored.
        return call(() -> family().getDownloadUrl(familyId(), fileId));
    }

    @Override
    public String getFileNameById(long fileId) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> family().getDownloadUrl(familyId(), fileId));
    }

    @Override
    public String getFileAccessUrl(long fileId, boolean flag, String option) throws ECloudResponseException, IOException, CancellationException {
        // flag and option are not passed on; the answer is the family download URL.
        return call(() -> family().getDownloadUrl(familyId(), fileId));
    }

    @Override
    public Folder getFolder(Long folderId, String path) throws ECloudResponseException, IOException, CancellationException {
        // A non-null folderId selects getDirectoryInfo; otherwise the path is looked up.
        return call(() -> FileListParser.toFolder(folderId != null ? family().getDirectoryInfo(familyId(), folderId) : family().getFolderInfo(familyId(), path)));
    }

    @Override
    public FileList listFilesFiltered(long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize) throws ECloudResponseException, IOException, CancellationException {
        // recursive and mediaAttr are dropped, orderBy passes only when numeric, and only the
        // folderListing part of the page result is converted.
        return call(() -> FileListParser.toFileList(family().queryPageList(familyId(), folderId, fileType, mediaType, iconOption, orderCode(orderBy), descending, pageNum, pageSize).folderListing));
    }

    @Override
    public FileList listFilesPaged(long folderId, int recursive, int iconOption, int mediaType, int mediaAttr, int pageNum, int pageSize) throws ECloudResponseException, IOException, CancellationException {
        return call(() -> FileListParser.toFileList(family().setQosConfig(familyId(), folderId, mediaType, iconOption, null, null, pageNum, pageSize)));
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
    public void renameFile(long fileId, String newName, String overwrite) throws ECloudResponseException, IOException, CancellationException {
        // overwrite is not passed on.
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
    public Folder createAlbumFolder(long albumId, String name) throws ECloudResponseException, IOException, CancellationException {
        // The album id is used as the parent folder id of the new folder.
        return call(() -> FileListParser.toFolder(family().createFolder(familyId(), albumId, name)));
    }

    @Override
    public Folder createFolder(long parentId, String folderName) throws ECloudResponseException, IOException, CancellationException {
        // Same family call as createAlbumFolder, with a folder as the parent.
        return call(() -> FileListParser.toFolder(family().createFolder(familyId(), parentId, folderName)));
    }
}

