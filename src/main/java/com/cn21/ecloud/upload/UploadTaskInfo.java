/*
 * Holds one upload's state, namely the parent folder, server upload id, local path, hash, names
 * and final file id, plus the inherited contentLength and startOffset. It converts that state to
 * and from a JSON context string. Accessors lock on the instance, and parseContext and
 * toJsonString do their field work under the same monitor, so a saved string is always a
 * consistent snapshot.
 */
package com.cn21.ecloud.upload;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;

import com.cn21.a.transfer.TransferTarget;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTaskInfo extends TransferTarget {
    private long parentId;
    private Long uploadId;
    private String localFilePath;
    private String fileHash;
    private String newFileName;
    private long uploadFinalFileId = -1;
    private String taskName;
    /**
     * destroyed is set only by destroy(). CameraUploadTask reads it while holding this object's
     * monitor.
     */
    boolean destroyed = false;

    public UploadTaskInfo(long parentId, Long uploadId, String localFilePath, String newFileName) {
        super(2);
        this.parentId = parentId;
        this.uploadId = uploadId;
        this.localFilePath = localFilePath;
        // contentLength is taken from the file on disk when the task is created. File.length gives
        // 0 when the file does not exist.
        this.contentLength = new File(localFilePath).length();
        setNewFileName(newFileName);
    }

    public UploadTaskInfo(String taskContextString) throws IOException {
        super(2);
        parseContext(taskContextString);
    }

    public synchronized String getTaskName() {
        return taskName;
    }

    public synchronized void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public synchronized String getFileHash() {
        return fileHash;
    }

    public synchronized void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public final synchronized String getLocalFilePath() {
        return localFilePath;
    }

    public final synchronized long getUploadFinalFileId() {
        return uploadFinalFileId;
    }

    public final synchronized void setUploadFinalFileId(long finalFileId) {
        uploadFinalFileId = finalFileId;
    }

    public final synchronized Long getUploadId() {
        return uploadId;
    }

    public final synchronized void setUploadId(Long uploadId) {
        this.uploadId = uploadId;
    }

    public final synchronized long getParentId() {
        return parentId;
    }

    public final synchronized String getNewFileName() {
        return newFileName;
    }

    public final synchronized void setNewFileName(String newFileName) {
        // A null or empty name falls back to the local file's name, so "/sdcard/DCIM/a.jpg"
        // becomes "a.jpg". localFilePath must already be set.
        if (newFileName == null || newFileName.length() == 0) {
            this.newFileName = new File(localFilePath).getName();
        } else {
            this.newFileName = newFileName;
        }
    }

    /**
     * parentID, contentLength and localFilePath are required. If any is missing, the JSONException
     * becomes an InvalidObjectException. All other keys are optional.
     */
    private void parseContext(String ctx) throws IOException {
        try {
            JSONObject json = new JSONObject(ctx);
            synchronized (this) {
                parentId = json.getLong("parentID");
                contentLength = json.getLong("contentLength");
                startOffset = json.optLong("bytesCompleted");
                fileHash = json.optString("fileMD5Hash");
                taskName = json.optString("taskName", "");
                localFilePath = json.getString("localFilePath");
                // optString returns an empty string for a missing key, so the empty check below
                // sends the name back to the file-name fallback.
                newFileName = json.optString("newFileName");
                if (newFileName == null || newFileName.length() == 0) {
                    setNewFileName(null);
                }
                if (json.has("uploadFinalFileID")) {
                    uploadFinalFileId = json.getLong("uploadFinalFileID");
                }
                // Without a saved upload id, there is no server session to resume, so progress is
                // reset to 0.
                if (json.has("uploadID")) {
                    uploadId = json.getLong("uploadID");
                } else {
                    uploadId = null;
                    startOffset = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new InvalidObjectException("Failed to parse context!");
        }
    }

    /**
     * Optional keys are left out when unset: newFileName when null, uploadID when null, and
     * uploadFinalFileID when still -1. This matches the has() checks in parseContext.
     */
    public String toJsonString() throws IOException {
        JSONObject ctx = new JSONObject();
        try {
            synchronized (this) {
                ctx.put("parentID", parentId);
                ctx.put("contentLength", contentLength);
                ctx.put("bytesCompleted", startOffset);
                ctx.put("fileMD5Hash", fileHash);
                ctx.put("taskName", taskName);
                ctx.put("localFilePath", localFilePath);
                if (newFileName != null) {
                    ctx.put("newFileName", newFileName);
                }
                if (uploadId != null) {
                    ctx.put("uploadID", uploadId);
                }
                if (uploadFinalFileId != -1) {
                    ctx.put("uploadFinalFileID", uploadFinalFileId);
                }
            }
            return ctx.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IOException("Failed to build context string!");
        }
    }

    /**
     * Only the flag is set. Nothing on disk is removed here.
     */
    public void destroy() throws IOException {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
