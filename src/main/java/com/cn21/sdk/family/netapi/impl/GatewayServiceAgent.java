/*
 * Sends file, storage, upload-task and download-folder operations to a home-cloud gateway over the
 * network. Each operation builds its own request object from the base URL given at construction,
 * an int type code, its arguments and a per-call timeout, then passes it to the inherited send
 * method with a null second argument. Methods with a result return send's value directly, typed by
 * their declared return type; void methods discard it. The constructor fills and applies default
 * timeouts before any request can be sent. Device discovery does not use the URL or the
 * parameters; it is delegated to the shared SearchDeviceService instance.
 */
package com.cn21.sdk.family.netapi.impl;

import android.content.Context;

import com.cn21.sdk.family.common.CallBack;
import com.cn21.sdk.family.netapi.FamilyConfig;
import com.cn21.sdk.family.netapi.GatewayService;
import com.cn21.sdk.family.netapi.SearchDeviceService;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.GatewayExternalStorage;
import com.cn21.sdk.family.netapi.bean.GatewayUploadFileList;
import com.cn21.sdk.family.netapi.bean.GatewayUploadFileStatus;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;
import com.cn21.sdk.family.netapi.request.impl.CopyGatewayFileRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateGatewayFolderRequest;
import com.cn21.sdk.family.netapi.request.impl.CreateUploadFileTaskRequest;
import com.cn21.sdk.family.netapi.request.impl.DeleteGatewayFileRequest;
import com.cn21.sdk.family.netapi.request.impl.DeleteUploadFileTaskRequest;
import com.cn21.sdk.family.netapi.request.impl.GatewayUploadFileStatusRequest;
import com.cn21.sdk.family.netapi.request.impl.GetDownloadFileDirpathRequest;
import com.cn21.sdk.family.netapi.request.impl.GetExternalStorageRequest;
import com.cn21.sdk.family.netapi.request.impl.GetLocalFileListRequest;
import com.cn21.sdk.family.netapi.request.impl.GetUploadFileListRequest;
import com.cn21.sdk.family.netapi.request.impl.MoveGatewayFileRequest;
import com.cn21.sdk.family.netapi.request.impl.PauseUploadFileTaskRequest;
import com.cn21.sdk.family.netapi.request.impl.RecoveryUploadFileTaskRequest;
import com.cn21.sdk.family.netapi.request.impl.RenameExternalStorageRequest;
import com.cn21.sdk.family.netapi.request.impl.RenameGatewayLocalFileRequest;
import com.cn21.sdk.family.netapi.request.impl.SetDownloadFileDirpathRequest;

import java.io.UnsupportedEncodingException;

/**
 *
 * 家庭云网关服务代理
 */
public class GatewayServiceAgent extends AbstractService<BasicServiceParams> implements GatewayService {

    /**
     * Base URL passed into every request built here; it is set only in the constructor, so one
     * agent always talks to one gateway address.
     */
    private String mRequestUrl;
    /**
     * These three defaults come from FamilyConfig and go into the service parameters; each
     * method's own timeOut argument is passed separately to its request.
     */
    private static final int DEFAULT_CONN_TIME_OUT = FamilyConfig.DEFAULT_CONNECTION_TIMEOUT;
    private static final int DEFAULT_SEND_TIME_OUT = FamilyConfig.DEFAULT_SEND_TIMEOUT;
    private static final int DEFAULT_RECV_TIME_OUT = FamilyConfig.DEFAULT_RECEIVE_TIMEOUT;

    /**
     * Order matters here: mParams, the inherited parameters field, must hold all three timeouts
     * before applyServiceParams runs, or the unset values would be applied instead.
     */
    public GatewayServiceAgent(String requestUrl) {
        this.mRequestUrl = requestUrl;
        mParams = new BasicServiceParams();
        mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
        mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
        mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
        // Applying the parameters last makes the defaults set just above take effect for every
        // later send call.
        applyServiceParams(mParams);
    }

    /**
     * Discovery runs through the SearchDeviceService singleton, not send, so mRequestUrl and
     * mParams are not used; found devices arrive through callBack rather than a return value.
     */
    @Override
    public void searchDevice(Context context, String cn189AccessToken, CallBack<DeviceInfo> callBack) {
        SearchDeviceService.getInstance().searchDevice(context, cn189AccessToken, callBack);
    }

    @Override
    public void stopSearchDevice() {
        // Because the search service is a single shared instance, this stops a search started
        // through any agent, not only this one.
        SearchDeviceService.getInstance().stopSearch();
    }

    /**
     * 获取网关用户云空间文件、本地U盘文件列表
     * @param type
     * @param folderId
     * @param pageNo
     * @param pageSize
     * @param timeOut
     * @throws UnsupportedEncodingException
     */
    @Override
    public LocalFileList getGatewayFileList(int type, String folderId, Integer pageNo, Integer pageSize, long timeOut) throws UnsupportedEncodingException {
        // pageNo and pageSize are boxed Integers and are handed to the request unchanged, so a
        // null value reaches the request as null.
        GetLocalFileListRequest request = new GetLocalFileListRequest(this.mRequestUrl, type, folderId, pageNo, pageSize, timeOut);
        // The null second argument to send is used by every call in this class.
        return send(request, null);
    }

    /**
     * 删除网关用户云空间、本地U盘文件
     * @param type
     * @param fileId
     * @param timeOut
     * @throws UnsupportedEncodingException
     */
    @Override
    public void deleteGatewayFile(int type, String fileId, long timeOut) throws UnsupportedEncodingException {
        // The result of send is dropped, so the caller learns of a failed delete only through
        // whatever send throws.
        DeleteGatewayFileRequest request = new DeleteGatewayFileRequest(this.mRequestUrl, type, fileId, timeOut);
        send(request, null);
    }

    /**
     * 重命名网关用户云空间、本地U盘文件
     * @param type
     * @param fileId
     * @param newName
     * @param timeOut
     * @throws UnsupportedEncodingException
     */
    @Override
    public LocalFile renameGatewayFile(int type, String fileId, String newName, long timeOut) throws UnsupportedEncodingException {
        // Unlike delete, rename returns the LocalFile that send produces.
        RenameGatewayLocalFileRequest request = new RenameGatewayLocalFileRequest(this.mRequestUrl, type, fileId, newName, timeOut);
        return send(request, null);
    }

    /**
     * 创建网关用户云空间、本地U盘文件夹
     * @param type
     * @param parentFolderId
     * @param newFolderName
     * @param timeOut
     * @throws UnsupportedEncodingException
     */
    @Override
    public void createGatewayFolder(int type, String parentFolderId, String newFolderName, long timeOut) throws UnsupportedEncodingException {
        CreateGatewayFolderRequest request = new CreateGatewayFolderRequest(this.mRequestUrl, type, parentFolderId, newFolderName, timeOut);
        send(request, null);
    }

    /**
     * 复制网关用户云空间、本地U盘文件
     * @param type
     * @param targetFileId
     * @param destDirPath
     * @param timeOut
     * @throws UnsupportedEncodingException
     */
    @Override
    public void copyGatewayFile(int type, String targetFileId, String destDirPath, long timeOut) throws UnsupportedEncodingException {
        // Copy and move take the same arguments and differ only in the request class built.
        CopyGatewayFileRequest request = new CopyGatewayFileRequest(this.mRequestUrl, type, targetFileId, destDirPath, timeOut);
        send(request, null);
    }

    /**
     * 移动网关用户云空间、本地U盘文件
     * @param type
     * @param targetFileId
     * @param destDirPath
     * @param timeOut
     * @throws UnsupportedEncodingException
     */
    @Override
    public void moveGatewayFile(int type, String targetFileId, String destDirPath, long timeOut) throws UnsupportedEncodingException {
        MoveGatewayFileRequest request = new MoveGatewayFileRequest(this.mRequestUrl, type, targetFileId, destDirPath, timeOut);
        send(request, null);
    }

    /**
     * Returns the storage information that send yields for the given type and folderId.
     */
    @Override
    public GatewayExternalStorage getGatewayExternalStorage(int type, String folderId, long timeOut) throws UnsupportedEncodingException {
        GetExternalStorageRequest request = new GetExternalStorageRequest(this.mRequestUrl, type, folderId, timeOut);
        return send(request, null);
    }

    @Override
    public void renameExternalStorage(int type, String oldName, String newName, long timeOut) throws UnsupportedEncodingException {
        // The external storage is identified by its current name (oldName), not by an id.
        RenameExternalStorageRequest request = new RenameExternalStorageRequest(this.mRequestUrl, type, oldName, newName, timeOut);
        send(request, null);
    }

    @Override
    public void createUploadFileTask(int type, String fileJson, long versionId, String configJson, long timeOut) throws UnsupportedEncodingException {
        // fileJson and configJson are handed over as already formed strings; versionId is a plain
        // long.
        CreateUploadFileTaskRequest request = new CreateUploadFileTaskRequest(this.mRequestUrl, type, fileJson, versionId, configJson, timeOut);
        send(request, null);
    }

    /**
     * This method declares no UnsupportedEncodingException, which the compiler allows only because
     * this request's constructor throws no such checked exception.
     */
    @Override
    public GatewayUploadFileList getUploadFileList(int type, long timeOut) {
        GetUploadFileListRequest request = new GetUploadFileListRequest(this.mRequestUrl, type, timeOut);
        return send(request, null);
    }

    @Override
    public void pauseUploadFileTask(int type, String taskId, long timeOut) throws UnsupportedEncodingException {
        // Pause, delete and restore share one shape: the type code plus a taskId, each mapped to
        // its own request class.
        PauseUploadFileTaskRequest request = new PauseUploadFileTaskRequest(this.mRequestUrl, type, taskId, timeOut);
        send(request, null);
    }

    @Override
    public void deleteUploadFileTask(int type, String taskId, long timeOut) throws UnsupportedEncodingException {
        DeleteUploadFileTaskRequest request = new DeleteUploadFileTaskRequest(this.mRequestUrl, type, taskId, timeOut);
        send(request, null);
    }

    @Override
    public void restoreUploadFileTask(int type, String taskId, long timeOut) throws UnsupportedEncodingException {
        // The restore operation builds a RecoveryUploadFileTaskRequest.
        RecoveryUploadFileTaskRequest request = new RecoveryUploadFileTaskRequest(this.mRequestUrl, type, taskId, timeOut);
        send(request, null);
    }

    @Override
    public GatewayUploadFileStatus getUploadFileStatus(int type, String fileName, String versionInfo, String file, String taskSeq, long timeOut) throws UnsupportedEncodingException {
        // All four identifying strings are passed straight to the request; this class neither
        // checks them nor combines them.
        GatewayUploadFileStatusRequest request = new GatewayUploadFileStatusRequest(this.mRequestUrl, type, fileName, versionInfo, file, taskSeq, timeOut);
        return send(request, null);
    }

    @Override
    public void setDownloadFileDirpath(int type, String dirPath, long timeOut) throws UnsupportedEncodingException {
        // Paired with getDownloadFileDirpath below: both use the same type code to set or read the
        // gateway's download folder.
        SetDownloadFileDirpathRequest request = new SetDownloadFileDirpathRequest(this.mRequestUrl, type, dirPath, timeOut);
        send(request, null);
    }

    @Override
    public String getDownloadFileDirpath(int type, long timeOut) {
        // Returns the folder path as the String that send yields; like getUploadFileList, it
        // declares no checked exception.
        GetDownloadFileDirpathRequest request = new GetDownloadFileDirpathRequest(this.mRequestUrl, type, timeOut);
        return send(request, null);
    }
}
