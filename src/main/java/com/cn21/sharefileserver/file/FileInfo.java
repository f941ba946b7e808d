/*
 * Describes one listed entry for JSON output. It derives a media type from the file name and
 * builds a URL from the current Config IP and port.
 */
package com.cn21.sharefileserver.file;

import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileInfo {
  private String filefullpath;
  private String fileName;
  private String curDir;
  private String parentDir;
  private int index;
  private String date;
  private int fileType;
  private String url;
  /**
   * Set to 0 for root-path listings and media listings and to -1 otherwise, as FileService passes
   * it.
   */
  private int rootOrDriver;
  private long size;
  private int mediaType;
  /**
   * Never assigned in this class, so it stays 0; JsonConverter leaves it out unless freeInfo is
   * true.
   */
  private long freeSpace;

  public FileInfo(String filefullpath, String fileName, String curDir, String parentDir,
                  int index, String date, int fileType, int rootOrDriver, long size) {
    this.rootOrDriver = rootOrDriver;
    this.filefullpath = filefullpath;
    this.fileName = fileName;
    this.index = index;
    this.date = date;
    this.fileType = fileType;
    this.curDir = curDir;
    this.parentDir = parentDir;
    this.size = size;
    this.mediaType = AppUtils.getMediaType(fileName);
    try {
      // The full path is URL-encoded as UTF-8 so it travels as one query value; for example
      // /sdcard/a b.jpg becomes %2Fsdcard%2Fa+b.jpg.
      String urlString = URLEncoder.encode(this.filefullpath, "utf-8");
      this.url = "http://" + Config.localIp + ":" + Config.port + "/?filefullpath=" + urlString;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String toString() {
    String reValue = "filefullpath" + ":" + this.filefullpath + ";" + "fileName" + ":" + this.fileName + ";" +
        "curDir" + ":" + this.curDir + ";" +
        "parentDir" + ":" + this.parentDir + ";" +
        "index" + ":" + this.index + ";" +
        "date" + ":" + this.date + ";" +
        "fileType" + ":" + this.fileType + "rootOrDriver"+":" + this.rootOrDriver + ";"+ "size"+":" + this.size+";"+
        "mediaType"+":" + this.mediaType+";" +
        "freeSpace"+":" + this.freeSpace;
    return reValue;
  }
}
