/*
 * Runs one file download as a TransferJob and saves its DownloadContext through a
 * TransferTaskHandle so the transfer can resume. doTransfer first checks the personal or family
 * session. It then obtains a platform service, which resolves the download URL, and a download
 * service, which fetches the remaining byte range into the context's temporary file. After that it
 * checks the file's size and MD5 against the context and renames it to the destination, adding a
 * timestamp to the name if the destination already exists. ProgressListener writes the offset back
 * to the context, saves the context string about every 100 KiB, reports traffic and estimates
 * speed once per second. cancel() and the cleanup in doTransfer hold the instance lock while
 * touching the two service fields.
 */
package com.cn21.ecloud.upload;

import android.os.SystemClock;

import com.cn21.a.transfer.TransferJob;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.download.store.TransferTaskHandle;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.family.service.TrafficStats2;
import com.cn21.ecloud.host.error.HostUnavailableException;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.DownloadService;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.netapi.impl.FamilyApiClient;
import com.cn21.ecloud.netapi.impl.FileDownloader;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.sdk.family.netapi.SessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.concurrent.CancellationException;

public final class DownloadTask extends TransferJob {
	private final String TAG = "ECloudDownloadTask";

	private TransferTaskHandle taskStore;
	private DownloadContext context;
	private boolean isFamily;
	/**
	 * Last total passed to TrafficStats2, so each progress call adds only the bytes since the
	 * previous one.
	 */
	private long lastReportedBytes = 0;

	private PlatformService mPlatformService;
	private DownloadService fileDownloader;

	public DownloadTask(DownloadContext context, TransferTaskHandle task, boolean isFamily) {
		// The key joins the file id and the destination. For example, fileId 42 saved to
		// /sdcard/a.txt gives d_42|/sdcard/a.txt, so the same file saved to two paths makes two
		// distinct tasks.
		this.taskKey = buildTaskKey(context.getFileId(), context.getDestFilePath());
		this.context = context;
		this.taskStore = task;
		this.isFamily = isFamily;
	}

	/**
	 * Rebuilds a task from the context string held in the store. It throws when there is no store
	 * or no stored string.
	 */
	public DownloadTask(TransferTaskHandle task, boolean isFamily) throws IOException {
		this.taskStore = task;
		this.isFamily = isFamily;
		if ( taskStore == null ) {
			throw new NotSerializableException("No serializer for this context!");
		}
		String ctxstr = taskStore.getContextString();
		if ( ctxstr == null ) {
			throw new IOException("No task context found");
		}

		context = new DownloadContext(ctxstr);
		this.taskKey = buildTaskKey(context.getFileId(), context.getDestFilePath());
	}

	private static String buildTaskKey(long fileId, String destpath) {
		return "d_" + fileId + "|" + destpath;
	}

	/**
	 * Treats bytesCompleted as the count from the start of the file and compares it with the full
	 * content length.
	 */
	class ProgressListener implements DownloadService.DownloadListener2 {
		private long lastNotifiedBytes = 0;
		private long lastSpeedTime = 0;
		/**
		 * -1 means no sample has been taken yet. The first progress call seeds it with the current
		 * count.
		 */
		private long lastSpeedBytes = -1;
		private DecimalFormat df = new DecimalFormat("##.##");

		@Override
		public void onDownloadProgress(DownloadService downloader, long bytesCompleted, long totalBytes) {
			Logger2.debugFormat(TAG, "completedBytes = %s", bytesCompleted);
			reportTraffic(bytesCompleted);
			context.setStartOffset(bytesCompleted);
			// Saves at most about once per 102400 bytes to limit writes, and also once at
			// completion so the final offset is always stored.
			if ( bytesCompleted - lastNotifiedBytes >= (100*1024) || bytesCompleted == context.getContentLength() ) {
				lastNotifiedBytes = bytesCompleted;
				try {
					taskStore.setContextString(context.toContextString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if ( bytesCompleted == context.getContentLength() ) {
				taskStore.setLastState(4);
			}

			if ( lastSpeedBytes < 0 ) {
				lastSpeedBytes = bytesCompleted;
			}
			long curtime = SystemClock.elapsedRealtime();
			// Speed is bytes divided by elapsed seconds. For example, 512000 bytes in 2000 ms
			// gives 256000 B/s, which is stored through setChunkSize. The first interval is
			// measured from onDownloadStart.
			if ( curtime - lastSpeedTime >= 1000 ) {
				long diffBytes = bytesCompleted - lastSpeedBytes;
				long diffTime = curtime - lastSpeedTime;
				long speed = (long) ((float)diffBytes / ((float)diffTime/1000f));
				context.setChunkSize(speed);
				Logger2.infoFormat("TransferingListWorker", "background download task diff bytes : %s, diff time ms: %s, speed : %s B/s", diffBytes, diffTime, speed);
				lastSpeedBytes = bytesCompleted;
				lastSpeedTime = curtime;
			}

		}

		@Override
		public void onDownloadStart(DownloadService downloader) {
			// Anchors the first speed interval at the start time and clears any previous speed
			// value.
			lastSpeedTime = SystemClock.elapsedRealtime();
			context.setChunkSize(0);
		}

	}

	@Override
	public void cancel() {
		// Uses the same lock as the service setup and release in doTransfer, so the fields are not
		// replaced or nulled while they are being recycled.
		synchronized (this) {
			super.cancel();
			if(mPlatformService != null){
				mPlatformService.recycle();
			}
			if(fileDownloader != null){
				fileDownloader.recycle();
			}
		}
	}

	@Override
	protected void doTransfer() throws CancellationException, ECloudResponseException, IOException {
		if(isFamily){
			SessionInfo session = FamilySessionManager.getInstance().getSession();
			if ( session == null || !session.isAvailable() ) {
				throw new ECloudResponseException(9, "Family Session not available!");
			}
		}else{
			if ( SessionManager.getInstance().getSession() == null  ) {
				throw new ECloudResponseException(9, "Session not available!");
			}
		}

		try{
			DownloadContext ctx = null;
			Long groupSpaceId = null;
			Long shareId = null;
			long downloadType = 0;
			long fileId;
			long bytesCompleted;
			long totalBytes;
			String destPath;
			File downloadFile;
			String etag;
			long fsize;
			// 生成平台相关的service
			synchronized(this){
				// Checked under the lock cancel() uses, so cancel cannot run between this check
				// and the assignment of both services.
				if(isCancelled()) {
					throw new CancellationException();
				}

				if(!isFamily){
					mPlatformService = ServicePool.getInstance().obtainPlatformService(SessionManager.getInstance().getSession());
					fileDownloader = ServicePool.getInstance().obtainDownloadService(SessionManager.getInstance().getSession());
				}else{
					SessionInfo session = FamilySessionManager.getInstance().getSession();
					mPlatformService = new ActionReportApiImpl(session);
					fileDownloader = new FamilyApiClient(session);
				}

			}
			mPlatformService.setListener(getLogSink());
			fileDownloader.setListener(getLogSink());
			mPlatformService.attachService(getHttpContext());
			fileDownloader.attachService(getHttpContext());
			
			// Locking the context keeps its fields consistent while they are copied into locals,
			// because its getters lock the same object.
			synchronized(context){
				if ( isCancelled() || context.isStopped() ) {
					// A destroyed context, as left by kill(), also counts as a cancel.
					mbCancelled = true;
					throw new CancellationException();
		        }
				
				// Creates the temp file for a fresh task; a resumed task keeps its saved file.
				context.prepare();
				
				ctx = context;
	
				fileId = ctx.getFileId();
				bytesCompleted = ctx.getStartOffset();
				totalBytes = ctx.getContentLength();
				destPath = ctx.getDestFilePath();
				downloadType = ctx.getDownloadType();
				// 分享
				if(downloadType == 1) {
					shareId = ctx.getShareId();
				} else if(downloadType == 2) {
					groupSpaceId = ctx.getGroupSpaceId();
				}
				
				downloadFile = new File(ctx.getTempFilePath());
				etag = ctx.getMd5Hash();
	
				fsize = downloadFile.length();
				// The mismatch is only logged, because the resume point used below is the real
				// file length, not the saved offset.
				if ( fsize != ctx.getStartOffset() ) {
					Logger2.warn(TAG, "Last downloaded size not match current file length! last=" + ctx.getStartOffset() + " current=" + fsize );
				}
			}
			

			Logger2.debugFormat(TAG, "获取文件 %s 的下载地址", fileId);
			String url = mPlatformService.getDownloadUrl(fileId, downloadType, shareId, groupSpaceId, false,"1");

			boolean append = true;
			// A temp file longer than the expected size cannot be a prefix of it, so it is
			// overwritten from byte 0. For example, fsize 1200 with totalBytes 1000 restarts from
			// 0, while fsize 600 resumes and fetches 400 bytes.
			if ( fsize > totalBytes ) {
				fsize = 0;
				append = false;
			}

			bytesCompleted = fsize;
			long needcount = totalBytes - bytesCompleted;

			// needcount 0 means the file is already complete, so only the checks below run.
			if ( needcount > 0 ) {
				OutputStream os = new FileOutputStream(downloadFile, append);
				try {
					context.setChunkSize(0);
					fileDownloader.download(url, bytesCompleted, needcount, os, new ProgressListener());
					os.flush();
				} finally {
					os.close();
				}
			}

			// A file of the wrong length is deleted, so the next attempt starts from scratch.
			if ( totalBytes != downloadFile.length() ) {
				downloadFile.delete();
				throw new HostUnavailableException("Download file size not match!");
			}

			Logger2.debug(TAG,"准备计算文件HASH");
			Md5Helper hnl = new Md5Helper();
			String md5hash = hnl.digestFile(downloadFile);
			// Compared case-insensitively against the hash stored in the context.
			if ( !md5hash.equalsIgnoreCase(etag) ) {
				downloadFile.delete();
				throw new HostUnavailableException("Download file hash not match!");
			}

			Logger2.debug(TAG,"移动文件到最终完成文件路径");
			File destFile = new File(destPath);
			if ( destFile.exists() ) {
				// Also rewrites the context's destination path to the new name.
				destFile = resolveConflictFile(destFile, ctx);
			}
			destFile.getParentFile().mkdirs();

			// renameTo reports failure only through its result, which is turned into an
			// IOException here.
			if ( !downloadFile.renameTo(destFile) ) {
				throw new IOException("Failed to move file to dest path!");
			}
		}finally{
			// Runs after success and after every failure. It detaches listeners, returns pooled
			// services to ServicePool or releases the family clients, then nulls the fields so a
			// later cancel() has nothing to recycle.
			synchronized (this) {
				if(mPlatformService != null){
					mPlatformService.setListener((LogSink)null);
					mPlatformService.attachService((HttpContext)null);
					if(mPlatformService instanceof CloudApiImpl){
						ServicePool.getInstance().releasePlatformService(mPlatformService);
					}else if(mPlatformService instanceof ActionReportApiImpl){
						((ActionReportApiImpl)mPlatformService).release();
					}
					mPlatformService = null;
				}
				if(fileDownloader != null){
					fileDownloader.setListener((LogSink)null);
					fileDownloader.attachService((HttpContext)null);
					if(fileDownloader instanceof FileDownloader){
						ServicePool.getInstance().releaseDownloadService(fileDownloader);
					}else if(fileDownloader instanceof FamilyApiClient){
						((FamilyApiClient)fileDownloader).release();
					}
					fileDownloader = null;
				}
			}
		}
	}

	private void reportTraffic(long totalBytes) {
		// Adds only the bytes since the last report. For example, reports of 100000 and then
		// 250000 add 100000 and then 150000.
		TrafficStats2.getInstance().addDownloadBytes(totalBytes - lastReportedBytes);
		lastReportedBytes = totalBytes;
	}

	private File resolveConflictFile(File oldFile, DownloadContext ctx) {
		// The new name is built from the task name, not from the existing file's name, with the
		// timestamp placed before the last dot. For example, report.pdf becomes report(time).pdf,
		// and a name with no dot gets the suffix at its end.
		String timeString = DateUtil.formatNow("yyyyMMddHHmmss");
		String fullpath = oldFile.getParent();
		String filename = ctx.getTaskName();
		int dotpos = filename.lastIndexOf('.');
		String fnameNew = null;
		String fullpathNew = null;
		if ( dotpos < 0 ) {
			fnameNew = filename + "(" + timeString + ")";
			fullpathNew = fullpath + "/" + fnameNew;
		} else {
			String defname = filename.substring(0, dotpos);
			String extname = filename.substring(dotpos, filename.length());
			fnameNew = defname + "(" + timeString + ")" + extname;
			fullpathNew = fullpath + "/" + fnameNew;
		}

		// Storing the new path makes later getDestFilePath calls and saved context strings point
		// at the renamed file.
		ctx.setDestFilePath(fullpathNew);
		return new File(fullpathNew);
	}
	
	@Override
	public String getName() {
		return context.getTaskName();
	}
	
	public void setName(String name) {
		context.setTaskName(name);
	}

	@Override
	public boolean checkReady() throws IOException {
		return super.checkReady();
	}

	@Override
	public void kill() {
		// Repeat calls return early, so the temp file and the stored record are removed only once.
		if ( isKilled() ) {
			return;
		}

		super.kill();

		try {
			// Deletes the temp file and marks the context stopped, so a later doTransfer cancels
			// instead of recreating it.
			context.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if ( taskStore != null ) {
			taskStore.deleteRecord();
		}
	}

	@Override
	public TransferTarget getTarget() {
		return context;
	}

}
