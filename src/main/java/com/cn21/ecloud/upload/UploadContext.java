/*
 * Holds the resumable state of one upload: target folder and album ids, local path and chosen
 * name, server upload id, final file id, content hash and bytes completed. The state round-trips
 * through a JSON string: toJsonContext writes it, and the string constructor rebuilds it through
 * parseContext, which is how a paused task is restored from storage. Accessors and both JSON
 * methods lock on the instance, so a snapshot is never half updated. After the upload,
 * buildFileInfo turns the state into a file record, and destroy marks the context so a running
 * task stops at its next check.
 */
package com.cn21.ecloud.upload;

import android.text.TextUtils;

import com.cn21.a.transfer.TransferTarget;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadContext extends TransferTarget {
    private long parentId;
    /**
     * -1 means no album; it is also the value used when albumID is missing from a stored context.
     */
    private long albumId = -1;

    public final synchronized long getAlbumId() {
        return albumId;
    }

    public final synchronized void setAlbumId(long nAlbumId) {
        this.albumId = nAlbumId;
    }

    private String newFileName;
    private String localPath;

    /**
     * -1 means the server has not yet returned a final file; in that case the value is left out of
     * the JSON.
     */
    private long finalFileId = -1;
    private Long uploadId;
    private String taskName ;
    private String md5Hash;
    /**
     * Set from the server's result after upload; it is not written to the JSON, so a restored
     * context starts without it.
     */
    private String fileName = null;

    /**
     * Set by destroy; the upload task checks it under the context lock and cancels when it is set.
     */
    boolean destroyed = false;

    public UploadContext(long nbackupID, Long uploadID, String filePath, String newFileName){
        super(1);
        this.parentId = nbackupID;
        this.uploadId = uploadID;
        // localPath must be set before setNewFileName, because the name fallback reads it.
        this.localPath = filePath;
        File file = new File(filePath);
        // The length is taken from the file at creation; a missing file gives 0 from File.length.
        this.contentLength = file.length();
        setNewFileName(newFileName);
    }

    public UploadContext(String context) throws IOException{
        super(1);
        // Malformed or incomplete JSON surfaces as InvalidObjectException from parseContext.
        parseContext(context);
    }

    public synchronized String getTaskName() {
        return taskName;
    }

    public synchronized void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public synchronized String getMd5Hash() {
        return md5Hash;
    }

    public synchronized void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public final synchronized String getLocalFilePath() {
        return localPath;
    }

    public final synchronized Long getUploadId() {
        return uploadId;
    }

    public final synchronized void setUploadId(Long uploadID) {
        this.uploadId = uploadID;
    }

    public final synchronized long getParentId() {
        return parentId;
    }

    public final synchronized void setParentId( long nbackupID ) {
        this.parentId = nbackupID;
    }

    public final synchronized String getNewFileName() {
        return newFileName;
    }

    public final synchronized void setNewFileName(String newFileName) {
        // A null or empty name falls back to the local file's own name, for example
        // /sdcard/a/b.jpg gives b.jpg.
        if(newFileName == null || newFileName.length() == 0){
            File file = new File(localPath);
            this.newFileName = file.getName();
        }else
            this.newFileName = newFileName;
    }


    public final synchronized long getFinalFileId() {
        return finalFileId;
    }

    public final synchronized void setFinalFileId( long nFileId ) {
        this.finalFileId = nFileId;
    }

    public final synchronized void setFileName( String fileName ) {
        this.fileName = fileName;
    }

    private void parseContext(String context) throws IOException {
        try {
            JSONObject json = new JSONObject(context);
            synchronized (this) {
                // parentID, contentLength and localFilePath are required; a missing one throws
                // JSONException, which is rethrown as InvalidObjectException.
                this.parentId = json.getLong("parentID");
                this.albumId = json.optLong("albumID", -1L);
                this.contentLength = json.getLong("contentLength");
                this.startOffset = json.optLong("bytesCompleted");
                // optString gives an empty string for a missing hash, and the upload task treats
                // an empty hash as not yet computed.
                this.md5Hash = json.optString("fileMD5Hash");
                this.taskName = json.optString("taskName","");
                this.localPath = json.getString("localFilePath");
                this.newFileName = json.optString("newFileName");
                // The fallback runs after localPath has been read, since it derives the name from
                // that path.
                if (this.newFileName == null || this.newFileName.length() == 0) {
                    setNewFileName(null);
                }

                if (json.has("uploadID"))
                    this.uploadId = json.getLong("uploadID");
                else {
                    // Without a server upload id there is nothing to resume, so bytes completed
                    // restart at 0 whatever value was stored.
                    this.uploadId = null;
                    startOffset = 0;
                }
                if( json.has("uploadFinalFileID") ){
                    this.finalFileId = json.getLong("uploadFinalFileID");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new InvalidObjectException("Failed to parse context!");
        }

    }

    public String toJsonContext() throws IOException {
        JSONObject json = new JSONObject();

        try {
            synchronized (this) {
                json.put("parentID", this.parentId);
                json.put("albumID", this.albumId);
                json.put("contentLength", this.contentLength);
                json.put("bytesCompleted", this.startOffset);
                json.put("fileMD5Hash", this.md5Hash);
                json.put("taskName",this.taskName);
                json.put("localFilePath", this.localPath);
                // Optional values are written only when they are set, matching the has checks in
                // parseContext.
                if (newFileName != null)
                    json.put("newFileName", this.newFileName);
                if (this.uploadId != null)
                    json.put("uploadID", this.uploadId);
                if( this.finalFileId != -1 )
                    json.put("uploadFinalFileID", this.finalFileId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("Failed to build context string!");
        }

        return json.toString();
    }

    public com.cn21.ecloud.analysis.bean.File buildFileInfo() {
        com.cn21.ecloud.analysis.bean.File fileInfo = new com.cn21.ecloud.analysis.bean.File();
        try {
            synchronized (this) {
                fileInfo.id = finalFileId;
                fileInfo.folderId = parentId;
                if (!TextUtils.isEmpty(fileName)) {
                    fileInfo.name = fileName;
                    fileInfo.type = FileUtil.getFileType(fileName);
                }

                fileInfo.path = localPath;

                fileInfo.md5 = md5Hash;
                // Size is the bytes completed, which equals the content length once the upload's
                // commit callback has run.
                fileInfo.size = startOffset;
                // Both dates are the moment of this call, not times taken from the file.
                fileInfo.createDate = DateUtil.formatTimestamp(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
                fileInfo.lastOpTime = DateUtil.formatTimestamp(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            // Any failure is only logged; the partly filled record is still returned.
            CommonUtils.logException(e);
        }
        return fileInfo;
    }

    public void destroy() throws IOException {
        this.destroyed = true;
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }
}
