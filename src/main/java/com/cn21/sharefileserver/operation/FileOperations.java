/*
 * Single shared entry point that returns a ResponseInfo for each operation. browse routes on
 * curDir: the literal "-3" is refused with -1, the three _CT_Logic_ category names go to
 * FileService.browseMedia, and anything else is listed as a folder. File changes are passed to
 * FileService unchanged. Account, device-name and storage queries are answered here from
 * ServerManager, AppUtils and the file system.
 */
package com.cn21.sharefileserver.operation;

import android.text.TextUtils;
import android.util.Log;

import com.cn21.sharefileserver.bean.ResponseInfo;
import com.cn21.sharefileserver.file.FileService;
import com.cn21.sharefileserver.util.AppUtils;

import java.io.File;

public class FileOperations {

  private static FileOperations instance = new FileOperations();
  public static FileOperations getInstance() {
    return instance;
  }
  /**
   * phoneId must be numeric, since Integer.valueOf otherwise throws NumberFormatException; ids 1,
   * 2 and 3 give 0 and any other number gives -1.
   */
  public ResponseInfo checkStatus(String phoneId) {
    ResponseInfo mResponseInfo = new ResponseInfo();
    mResponseInfo.result = -1;
    int id = Integer.valueOf(phoneId);
    switch (id) {
      case 1:
        mResponseInfo.result = 0;
        break;
      case 2:
        mResponseInfo.result = 0;
        break;
      case 3:
        mResponseInfo.result = 0;
        break;
      default:
        break;
    }
    return mResponseInfo;
  }

  public ResponseInfo browse(String curDir, int start, int end) {



    Log.d("....browse.......", "browse:" + (curDir == null ? "null" : curDir));

    // Category names match case-insensitively, so _ct_logic_audio_ also goes to browseMedia; a
    // null or empty curDir reaches listFiles, which answers -1.
    if (!TextUtils.isEmpty(curDir) && curDir.trim().equals("-3")) {
      return new ResponseInfo(-1);
    } else if(!TextUtils.isEmpty(curDir) && (curDir.equalsIgnoreCase("_CT_Logic_picture_")
            || curDir.equalsIgnoreCase("_CT_Logic_audio_") || curDir
            .equalsIgnoreCase("_CT_Logic_video_") )){
        return FileService.browseMedia(curDir,start,end);
    }else {
        return FileService.listFiles(curDir, start, end);
    }
  }

  public ResponseInfo renameFile(String file,String newName){
    AppUtils.log("reNameFileOrFolder");
    return FileService.renameFile(file, newName);
  }
  public ResponseInfo deleteFile(String file) {
    return FileService.deleteFileOrDir(file);
  }

  public ResponseInfo validatePath(String sourcePath){
    return FileService.validatePath(sourcePath);
  }


  public ResponseInfo validateTempPath(String path){
    return FileService.validateTempPath(path);
  }
  public ResponseInfo createFolder(String path, String folderName){
    return FileService.createFolder(path, folderName);
  }

  public ResponseInfo copyFileOrDir(String sourcePath, String targetPath){
    return FileService.copyFileOrDir(sourcePath, targetPath);
  }

  public ResponseInfo moveFileOrDir(String sourcePath, String targetPath){
    return FileService.moveFileOrDir(sourcePath, targetPath);
  }

  public ResponseInfo checkUploadFile(Long cloudId, String newcloudFilePath,
                                      String filefullpath){
    AppUtils.log("parentDirId:" + cloudId + " fileName:" +  newcloudFilePath +
            " fullPath:" + filefullpath);
    File file = new File(filefullpath);
    if (!file.exists()) {
      return new ResponseInfo(-3);
    } else {
      String dir = file.getParent();
      AppUtils.log(" dir:" + dir);
    }
    return null;
  }
  /** Command 1000: which account this server shares for. */
  public ResponseInfo userExists(String userInfoType) {
    // The argument only has to be non-empty and its value is otherwise unused; without a cloud id
    // from the import API the answer is -17.
    if (TextUtils.isEmpty(userInfoType)) {
      return new ResponseInfo(-1);
    }
    String cloudId = com.cn21.sharefileserver.ServerManager.getInstance().getCloudId();
    if (TextUtils.isEmpty(cloudId)) {
      return new ResponseInfo(-17);
    }
    com.google.gson.JsonObject info = new com.google.gson.JsonObject();
    info.addProperty("cloudid", cloudId);
    return new ResponseInfo(0, info.toString());
  }

  public ResponseInfo noOp() {
    return null;
  }

  public ResponseInfo deleteUploadTask(String fileFullPath) {
    Log.d("deleteUpLoadTask", " fullPath:" + fileFullPath);
    return null;
  }

  public ResponseInfo removeTask(String fileFullPath) {
    AppUtils.log(" fullPath:" + fileFullPath);
    return null;
  }

  public ResponseInfo stopTask(String fileFullPath) {
    AppUtils.log(" fullPath:" + fileFullPath);
    return null;
  }

  /**
   * -111 is the same code FileService uses for I/O failures.
   */
  public ResponseInfo notSupported() {
    return new ResponseInfo(-111);
  }

  public ResponseInfo ignoreRequest(String requestURI) {
    if (requestURI == null) {
      return new ResponseInfo(-1);
    }
    return new ResponseInfo(-1);
  }

  public ResponseInfo setDeviceName(String deviceId, String deviceName) {
    // Both arguments must be non-null; -1 covers both bad input and a failed update in
    // AppUtils.updateDeviceName.
    if (deviceId == null || deviceName == null) {
      return new ResponseInfo(-1);
    }
    boolean sucess = AppUtils.updateDeviceName(deviceId, deviceName);
    if (sucess) {
      Log.d("setDevName", "setDevName: " + deviceName);
      return new ResponseInfo(0);
    }
    return new ResponseInfo(-1);
  }

  public ResponseInfo getStorageInfo(String path) {
    if (path == null || path.isEmpty()) {
      return new ResponseInfo(-1);
    }
    File file = new File(path);
    if (!file.exists()) {
      return new ResponseInfo(-3);
    }
    // Sizes are byte totals for the partition holding the path, for example
    // {"totalspace":32000000000,"freespace":8000000000}; a missing path gives -3.
    String result =
        "{\"totalspace\":" + file.getTotalSpace() + ",\"freespace\":" + file.getFreeSpace() + "}";
    return new ResponseInfo(0, result);
  }

}
