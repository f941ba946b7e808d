/*
 * Carries out file-system requests and returns a ResponseInfo whose result is 0 on success or a
 * negative code. The codes are -1 for bad input, -2 for missing, -4 or -111 for failure, -8 for
 * already exists, -15 for moving into its own parent and -19 when sharing is off. Every method is
 * synchronized on the class, so only one operation runs at a time. Directory and media listings
 * both build FileInfo objects and keep the slice from start up to end, capped at 1000 entries.
 * They return that slice as JSON through JsonConverter.
 */
package com.cn21.sharefileserver.file;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cn21.sharefileserver.ServerManager;
import com.cn21.sharefileserver.bean.ResponseInfo;
import com.cn21.sharefileserver.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileService {
  public synchronized static ResponseInfo renameFile(String path,String newName){
    ResponseInfo result = new ResponseInfo();
    if(path == null || "".equalsIgnoreCase(path)   || newName ==null || "".equalsIgnoreCase(newName) ){
      result.result = -1;//InValidParam
      return result;
    }
    AppUtils.log(" Path:" + path + " NewFileName:" + newName);
    File file = new File(path);
    if (!file.exists()) {
      AppUtils.log("file not exist");
      result.result = -2;//fileNotExist
      return result;
    }
    // The new name is joined to the original parent, so the file stays in its directory; if
    // renameTo returns false the result is -4.
    File newFile=new File(file.getParentFile()+ File.separator + newName);
    if (file.renameTo(newFile)) {
      result.result = 0;//success
    } else {
      result.result = -4; //systemError
    }
    return result;

  }

  /**
   * Only checks that the string is non-empty; nothing is looked up on disk, so any non-empty value
   * gives 0.
   */
  public synchronized static ResponseInfo validatePath(String sourcePath){
    ResponseInfo result = new ResponseInfo();
    if(sourcePath == null || "".equalsIgnoreCase(sourcePath)){
      result.result = -1;//InValidParam
      return result;
    }
    @SuppressWarnings("unused")
    File file = new File(sourcePath);
    result.result = 0;
    return result;

  }

  /**
   * Works like validatePath: any non-empty argument gives 0 without touching the .tmp file.
   */
  public synchronized static ResponseInfo validateTempPath(String sourcePath){
    ResponseInfo result = new ResponseInfo();
    if(sourcePath == null || "".equalsIgnoreCase(sourcePath)){
      result.result = -1;//InValidParam
      return result;
    }
    @SuppressWarnings("unused")
    File file = new File(sourcePath + ".tmp");
    result.result = 0;
    return result;

  }

  public synchronized static ResponseInfo createFolder(String parentPath, String path){
    ResponseInfo result = new ResponseInfo();

    if(parentPath == null || "".equalsIgnoreCase(parentPath)){
      result.result = -1;//InValidParam
      return result;
    }
    // One trailing slash is removed before joining, so /sdcard/ and /sdcard both give the child
    // path /sdcard/new.
    if(parentPath.endsWith("/")){
      parentPath = parentPath.substring(0, parentPath.length()-1);
    }

    File parentFolder = new File(parentPath);
    if(!parentFolder.exists()){
      result.result = -2;//fileNotExist
      return result;
    }
    File file = new File(parentPath + File.separator + path);
    if(file.exists()){
      AppUtils.log("file.exists");
      result.result = -8;//fileExist
    }else{
      // mkdirs also creates missing intermediate folders, so a name like a/b creates both levels.
      if(file.mkdirs()){
        AppUtils.log("createNewFolder sucess");
        result.result = 0;//success
      }else{
        AppUtils.log("createNewFolder systemError");
        result.result = -4; //systemError
      }
    }
    return result;

  }

  public synchronized static ResponseInfo copyFileOrDir(String sourcePath, String targetPath){
    ResponseInfo result = new ResponseInfo();
    if(AppUtils.isPathEmpty(sourcePath) || AppUtils.isPathEmpty(targetPath)){
      result.result = -1;//InValidParam
      return result;
    }

    File fromFile = new File(sourcePath);
    File toFile = new File(targetPath);

    try {
      // A directory lands as target/name and a file is copied into target, both with dates kept. A
      // source that is neither file nor directory copies nothing and leaves result as the
      // constructor set it.
      if(fromFile.isDirectory()){
        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(fromFile, toFile);
        result.result = 0;//success

      }else if(fromFile.isFile()){
        org.apache.commons.io.FileUtils.copyFileToDirectory(fromFile, toFile, true);
        result.result = 0;//success
      }
    } catch (IOException e) {
      e.printStackTrace();
      result.result = -111;
      return result;
    }
    return result;

  }

  public synchronized static ResponseInfo moveFileOrDir(String sourcePath, String targetPath){
    ResponseInfo result = new ResponseInfo();
    if(sourcePath == null || "".equalsIgnoreCase(sourcePath) || targetPath == null || "".equalsIgnoreCase(targetPath) ) {
      result.result = -1;//InValidParam
      return result;
    }

    File fromFile = new File(sourcePath);
    File toFile = new File(targetPath);

    if(!fromFile.exists()){
      result.result = -2;//fileNotExist
      return result;
    }

    // This is a plain string comparison: moving /a/b.txt to /a returns -15 without touching the
    // disk.
    if(fromFile.getParent().equals(targetPath)){
      result.result = -15;//moveToSelf
      return result;
    }

    try {
      if(fromFile.isDirectory()){
        // createDestDir is true, so a missing target folder is created; if an item of the same
        // name already exists there, the IOException becomes -111.
        org.apache.commons.io.FileUtils.moveDirectoryToDirectory(fromFile, toFile, true);
        result.result = 0;//success

      }else if(fromFile.isFile()){
        org.apache.commons.io.FileUtils.moveFileToDirectory(fromFile, toFile, true);
        result.result = 0;//success
      }
    } catch (IOException e) {
      e.printStackTrace();
      result.result = -111;
      return result;
    }

    return result;
  }

  public synchronized static ResponseInfo listFiles(final String curDir, int start, int end) {



    // The literal "-2" is refused the same way as an empty path.
    if(curDir == null || "".equalsIgnoreCase(curDir) || curDir.equals("-2")){
      return new ResponseInfo(-1);
    }
    File dir = new File(curDir);
    if (!dir.isDirectory() || !dir.exists()) {
      return new ResponseInfo(-2);
    }
    File[] files = dir.listFiles();
    if (files == null) {
      return new ResponseInfo(-4);//systemError
    }
    // An end of -1 or 0 means no upper bound; a start at or past the entry count gives an empty
    // items array.
    if (end == -1 || end == 0) {
      end = files.length;
    }

    // Sorting comes before slicing, so start and end index into the order of folders first, then
    // names.
    Arrays.sort(files, new FileComparator());



    List fileList = new ArrayList();
    int n = 0;
    int sum = 0;
    String parentDir = "-1";
    int rootOrDriver = -1;
    // A root path reports its parent as "-1" and rootOrDriver 0; any other path reports its real
    // parent and rootOrDriver -1.
    if (AppUtils.isRootPath(curDir)) {
      parentDir = "-1";
      rootOrDriver = 0;
    } else {
      parentDir = dir.getParent();
    }

    FileInfo fileInfo;
    for (File file1 : files) {
      fileInfo = new FileInfo(file1.getAbsolutePath(), file1.getName(), curDir,
          parentDir, n,
          String.valueOf(file1.lastModified()), file1.isDirectory() ? 1 : 0, rootOrDriver, file1.length());
      // A FileInfo is built for every entry, but only indices start to end-1 are kept. For
      // example, start 20 and end 40 keep the 21st to 40th entries, and the loop stops after 1000
      // kept items.
      if (n >= start && n < end) {
        fileList.add(fileInfo);
        sum += 1;
        if (sum >= 1000) {
          break;
        }
      }
      n += 1;
    }

    return new ResponseInfo(0, JsonConverter.toJson(fileList, false));

  }
  public synchronized static ResponseInfo browseMedia(String category, int start, int end) {
    ResponseInfo result = new ResponseInfo(0);
    // Every category needs home sharing; pictures and videos also need their own flag, while audio
    // does not.
    if(!ServerManager.getInstance().isHomeShareEnabled()){
      result.result = -19;
      return result;
    }
    Uri mediaType = null;
    if (category.equalsIgnoreCase("_CT_Logic_picture_")) {
      if(!ServerManager.getInstance().isHomeAlbumShareEnabled()){
        result.result = -19;
        return result;
      }
      mediaType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    } else if (category.equalsIgnoreCase("_CT_Logic_audio_")) {
      mediaType = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    } else if (category.equalsIgnoreCase("_CT_Logic_video_")) {
      if(!ServerManager.getInstance().isHomeVideoShareEnabled()){
        result.result = -19;
        return result;
      }
      mediaType = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    } else {
      result.result = -1;
      return result;
    }
    String path = AppUtils.getSdcardPath();
    if (path == null) {
      result.result = -3;
      return result;
    }
    ArrayList<String> downloadFilePaths = new ArrayList<String>();
    // Regular files in the category's download folder are gathered even when the media store does
    // not list them.
    String downloadPath = ServerManager.getInstance().getDownloadPath(category);
    if(downloadPath != null){
      File pDirFile = new File(downloadPath);
      if(pDirFile != null && pDirFile.exists()){
        for(File chFile: pDirFile.listFiles()){
          if(chFile.isFile()){
            downloadFilePaths.add(chFile.getAbsolutePath());
          }
        }

      }
    }
    ContentResolver mContentResolver = ServerManager.getInstance().getApplicationContext().getContentResolver();


    // Rows are limited to paths starting with the SD card path; single quotes are doubled so a
    // path such as /mnt/o'k stays one SQL string literal.
    Cursor localCursor = mContentResolver.query(mediaType,
        null,
        "_data like '" + path.replaceAll("'", "''") + "%'",
        null,
        "date_added DESC");

    if (localCursor == null) {
      result.result = -2;
      return result;
    }
    ArrayList<String> mMedias = new ArrayList<String>();
    try {
      while (localCursor.moveToNext()) {
        String filefullpath = localCursor.getString(localCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        // A path without / makes substring throw; the catch then sets -111 and keeps the paths
        // read so far.
        String dirPath = filefullpath.substring(0, filefullpath.lastIndexOf("/"));
        if(dirPath.contains(path)){
          mMedias.add(filefullpath);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      result.result = -111;
    } finally {
      if (localCursor != null) {
        localCursor.close();
      }
    }

    // Download files are removed and then added back, so each appears exactly once whether or not
    // the media store also returned it.
    if(mMedias.size()>0){
      if(downloadFilePaths.size()>0){
        mMedias.removeAll(downloadFilePaths);
        mMedias.addAll(downloadFilePaths);
      }
    }else{
      if(downloadFilePaths.size()>0){
        mMedias.addAll(downloadFilePaths);
      }
    }
    if(mMedias.size()>0){
      // newest first
      Collections.sort(mMedias,new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
          File lhsFile = new File(lhs);
          File rhsFile = new File(rhs);
          long lhsLastModified = lhsFile.lastModified();
          long rhsLastModified = rhsFile.lastModified();
          // Dates come from disk at sort time; a file that no longer exists reports 0 and sorts
          // last.
          if(lhsLastModified - rhsLastModified>0){
            return -1;
          }else if(lhsLastModified - rhsLastModified==0){
            return 0;
          }else {
            return 1;
          }

        }
      });
    }
    List fileList = new ArrayList();
    int n = 0;
    int sum = 0;
    // Unlike listFiles, only -1 means open-ended here, and it becomes start + 1000; an end of 0
    // keeps nothing.
    if (end == -1) {
      end = start + 1000;
    }
    FileInfo fileInfo;
    for (String mediaPath : mMedias) {
      File file1 = new File(mediaPath);
      fileInfo = new FileInfo(file1.getAbsolutePath(), file1.getName(), file1.getParent(),
          null, n,
          String.valueOf(file1.lastModified()),file1.isDirectory()?1:0,0,file1.length());
      if (n >= start && n < end) {
        fileList.add(fileInfo);
        sum += 1;
        if (sum >= 1000) {
          break;
        }
      }
      n += 1;
    }
    // When nothing matches, content stays unset while result is still 0.
    if(fileList.size()>0){
      result.content = JsonConverter.toJson(fileList, false);
    }
    return result;
  }
  public synchronized static ResponseInfo deleteFileOrDir(String file) {
    ResponseInfo result = new ResponseInfo();
    if(file == null || "".equalsIgnoreCase(file)){
      result.result = -1;//InValidParam
      return result;
    }

    AppUtils.log("....delFileOrDir....... Path:" + file);
    File selectedFile = new File(file);
    File sourcePath = selectedFile;
    if (!sourcePath.exists()) {
      AppUtils.log("....delFileOrDir...... file:not exists");

      result.result = -2;//fileNotExist
      return result;
    }
    boolean ret = false;

    // Directories are emptied depth-first; the first failure stops the walk and gives -4, and any
    // part already removed stays deleted.
    if (sourcePath.isDirectory()) {
      ret = deleteRecursively(sourcePath);
    } else if (sourcePath.isFile()) {
      ret = sourcePath.delete();
    }

    if(ret==true){
      result.result = 0; //success
    }else if(ret ==false){
      result.result = -4;
    }

    return result;
  }

  // directories before files, then by name
  private static class FileComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareFiles((File) o1, (File) o2);
    }

    public int compareFiles(File o1, File o2) {
      // Entries of the same kind compare by String.compareTo, so B.txt sorts before a.txt.
      // Anything that is neither file nor directory compares as 1.
      if ((o1.isDirectory() && o2.isDirectory()) || (o1.isFile() && o2.isFile())) {
        return o1.getName().compareTo(o2.getName());
      } else if (o1.isDirectory() && o2.isFile()) {
        return -1;
      } else if (o1.isFile() && o2.isDirectory()) {
        return 1;
      }
      return 1;
    }

  }

  /**
   * Children go first because File.delete fails on a non-empty directory; the method returns false
   * at the first child that cannot be removed.
   */
  private static boolean deleteRecursively(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteRecursively(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }

    return dir.delete();
  }
}
