/*
 * Declares local gateway operations: device discovery given a Context and a magic string, then
 * management of the gateway's upload tasks, external storage and files. searchDevice reports found
 * devices through a CallBack, and stopSearchDevice ends the search. All other calls name their
 * target by devId and gatewayId.
 */
package com.cn21.sdk.family.netapi;

import android.content.Context;

import com.cn21.sdk.family.common.CallBack;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.bean.GatewayExternalStorage;
import com.cn21.sdk.family.netapi.bean.GatewayUploadFileList;
import com.cn21.sdk.family.netapi.bean.GatewayUploadFileStatus;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;

import java.io.UnsupportedEncodingException;

public interface GatewayService extends BaseService<BasicServiceParams>{

    /**
     * searchDevice returns nothing; found devices are delivered only through callBack, as
     * DeviceInfo values.
     */
    void searchDevice(Context context, String magic, CallBack<DeviceInfo> callBack);
    void stopSearchDevice();

    GatewayExternalStorage getGatewayExternalStorage(int devId, String serial, long gatewayId) throws UnsupportedEncodingException;
    GatewayUploadFileStatus getUploadFileStatus(int devId, String serial, String type, String guid,String dstPath, long gatewayId) throws UnsupportedEncodingException;
    void pauseUploadFileTask(int devId, String serial, long gatewayId) throws UnsupportedEncodingException;
    void restoreUploadFileTask(int devId, String serial, long gatewayId) throws UnsupportedEncodingException;
    void deleteUploadFileTask(int devId, String serial, long gatewayId) throws UnsupportedEncodingException;
    /**
     * getUploadFileList and getDownloadFileDirpath are the only calls here that declare no checked
     * exception.
     */
    GatewayUploadFileList getUploadFileList(int devId, long gatewayId);
    /**
     * createUploadFileTask names a srcFile, a dstPath and a long btcheck, whereas the pause,
     * restore and delete calls take only devId, serial and gatewayId.
     */
    void createUploadFileTask(int devId, String srcFile, long gatewayId,String dstPath, long btcheck) throws UnsupportedEncodingException;

    /**
     * startFileId and limit are boxed, so either may be passed as null.
     */
    LocalFileList getGatewayFileList(int devId, String path, Integer startFileId, Integer limit, long gatewayId) throws UnsupportedEncodingException;
    void renameExternalStorage(int devId, String guid, String remarkName, long gatewayId) throws UnsupportedEncodingException;
    /**
     * renameGatewayFile returns the renamed LocalFile, while renameExternalStorage returns
     * nothing.
     */
    LocalFile renameGatewayFile(int devId, String subfile, String remarkName, long gatewayId) throws UnsupportedEncodingException;
    void deleteGatewayFile(int devId, String path, long gatewayId) throws UnsupportedEncodingException;
    void moveGatewayFile(int devId, String srcPath, String dstPath, long gatewayId) throws UnsupportedEncodingException;
    void copyGatewayFile(int devId, String srcPath, String dstPath, long gatewayId) throws UnsupportedEncodingException;
    void createGatewayFolder(int devId, String path, String dstPath, long gatewayId) throws UnsupportedEncodingException;
    /**
     * setDownloadFileDirpath and getDownloadFileDirpath form a pair, both keyed by devId and
     * gatewayId.
     */
    void setDownloadFileDirpath(int devId, String filepath, long gatewayId) throws UnsupportedEncodingException;
    String getDownloadFileDirpath(int devId, long gatewayId) ;
}
