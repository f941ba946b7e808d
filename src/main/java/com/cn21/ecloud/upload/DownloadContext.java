/*
 * Holds the resumable state of one file download and turns it to and from a JSON string, so a
 * download can be rebuilt later from a saved record. A context is made from explicit values or by
 * parsing a saved string. prepare() then makes sure a uniquely named empty temporary file exists
 * under the shared download directory. The byte offset (startOffset) and contentLength live in the
 * TransferTarget base, and toContextString() saves them with the other fields. destroy() deletes
 * the temporary file and marks the context stopped.
 */
package com.cn21.ecloud.upload;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;

import org.json.JSONException;
import org.json.JSONObject;

import com.cn21.a.transfer.TransferTarget;
import com.cn21.ecloud.family.service.PathManager;

public final class DownloadContext extends TransferTarget {
	/**
	 * Shared by every instance and guarded by the static synchronized accessors. createTempFile
	 * reads it through getDownloadDir, so a change affects only temp files created afterwards.
	 */
	private static String downloadDir = PathManager.getInstance().getTxtTempPath();

	private String tempFilePath = null;
	private String destFilePath = null;
	private String md5Hash = null;
	private String taskName = null;
	private Long fileId = null;
	private Long shareId = null;
	private Long groupSpaceId = null;
	private long downloadType = 3L;
	/**
	 * Set only by destroy(). DownloadTask reads it through isStopped() before a transfer and
	 * treats a stopped context as cancelled.
	 */
	private boolean stopped = false;

	/**
	 * 下载文件临时文件目录
	 */
	public static synchronized void setDownloadDir(String path) {
		downloadDir = path;
	}

	/**
	 * 下载文件临时文件目录
	 */
	public static synchronized String getDownloadDir() {
		return downloadDir;
	}

	public DownloadContext(long fileId, long contentLength, String md5hash, String destFilePath, long downloadType, Long shareId, Long groupSpaceId ) {
		super(0);
		// tempFilePath stays null here, so prepare() creates the temporary file later.
		this.fileId = Long.valueOf(fileId);
		this.contentLength = contentLength;
		this.md5Hash = md5hash;
		this.destFilePath = destFilePath;
		this.downloadType = downloadType;
		this.shareId = shareId;
		this.groupSpaceId = groupSpaceId;
	}

	public DownloadContext(String contextStr) throws IOException {
		super(0);
		parseContext(contextStr);
	}

	/**
	 * @return the md5Hash
	 */
	public synchronized String getMd5Hash() {
		return md5Hash;
	}

	public synchronized String getTaskName() {
		return taskName;
	}

	public synchronized void setTaskName(String name) {
		this.taskName = name;
	}

	public void prepare() throws IOException {
		// A file is created only when no path is recorded, so a context restored with a saved
		// tempFilePath keeps writing to the same file.
		if ( tempFilePath == null || tempFilePath.length() == 0 ) {
			createTempFile();
		}
	}

	private void createTempFile() throws IOException {
		File dir = new File(getDownloadDir());
		dir.mkdirs();

		long curtime = System.currentTimeMillis();
		// Probes names of the form fileId_md5_time.dltmp and bumps the timestamp by one until a
		// name is unused. For example, if the name ending _1000.dltmp exists, the one ending
		// _1001.dltmp is tried next.
		for ( ;; ) {
			String tmpname = fileId + "_" + md5Hash + "_" + curtime + ".dltmp";
			File tmpfile = new File(dir, tmpname);
			if ( tmpfile.exists() ) {
				curtime ++;
				continue;
			}
			tmpfile.createNewFile();
			tempFilePath = tmpfile.getAbsolutePath();
			break;
		}
	}

	private void parseContext(String contextStr) throws IOException {
		try {
			JSONObject jobj = new JSONObject(contextStr);
			// Fields are assigned under the instance lock, so the synchronized getters never see a
			// partly loaded context.
			synchronized(this) {
				// optLong and optString return 0 or an empty string for absent keys instead of
				// throwing, so only malformed JSON reaches the catch below.
				fileId = jobj.optLong("fileID");
				contentLength = jobj.optLong("contentLength");
				startOffset = jobj.optLong("bytesCompleted");
				md5Hash = jobj.optString("fileMD5Hash");
				taskName = jobj.optString("taskName", "");
				destFilePath = jobj.optString("destFilePath");
				tempFilePath = jobj.optString("tempFilePath");
				downloadType = jobj.optLong("downloadType");
				shareId = jobj.optLong("shareId");
				groupSpaceId = jobj.optLong("groupSpaceId");

				// A record saved before prepare() ran has no tempFilePath, so a new file is made
				// for it here.
				if ( tempFilePath == null || tempFilePath.length() == 0 ) {
					try {
						createTempFile();
					} catch (IOException e) {
						
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new InvalidObjectException("Failed to parse context!");
		}
	}

	public String toContextString() throws IOException {
		JSONObject jobj = new JSONObject();
		try {
			synchronized(this) {
				jobj.put("fileID", fileId);
				jobj.put("contentLength", contentLength);
				jobj.put("bytesCompleted", startOffset);
				jobj.put("fileMD5Hash", md5Hash);
				jobj.put("taskName", taskName);
				jobj.put("destFilePath", destFilePath);
				jobj.put("downloadType", downloadType);
				jobj.put("shareId", shareId);
				jobj.put("groupSpaceId",groupSpaceId);
				// The key is written only once a path is assigned. parseContext treats a missing
				// or empty value as a reason to create a new temp file.
				if ( tempFilePath != null ) {
					jobj.put("tempFilePath", tempFilePath);
				}
			}
			return jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IOException("Failed to build context string!");
		}
	}

	public void destroy() throws IOException {
		// Deletes the partial data and sets stopped, so a later doTransfer cancels instead of
		// creating a new file.
		if ( tempFilePath != null ) {
			File f = new File(tempFilePath);
			f.delete();
		}
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public final synchronized String getTempFilePath() {
		return tempFilePath;
	}
	
	public final synchronized void setDestFilePath(String path) {
		destFilePath = path;
	}
	
	public final synchronized String getDestFilePath() {
		return destFilePath;
	}

	public final synchronized long getFileId() {
		return fileId;
	}

	public final synchronized long getDownloadType() {
		return downloadType;
	}

	public final synchronized long getShareId() {
		return shareId;
	}

	public final synchronized long getGroupSpaceId(){
		return groupSpaceId;
	}


}
