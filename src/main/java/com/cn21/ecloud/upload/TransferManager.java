/*
 * Extends the base transfer manager so that every queued download or upload is first saved as a
 * record in a TransferDao, can be rebuilt from those records later, and reports its lifecycle to
 * registered listeners. Each add method runs under the base `tasks` lock: it inserts a record,
 * wraps the record id in a TransferTaskHandle, builds the matching task and enqueues it. Stored
 * type codes are 0 for download, 1 for folder or album upload and 2 for camera upload, and
 * addTransferFromRecord maps them back to task classes. The overridden base hooks attach and
 * detach per-task log sinks and notify listeners. On completion they also write a CompletionDao
 * record and, for uploads, an MD5 entry in UploadedPicDb. Call setup before adding tasks, since
 * the constructor does not initialise the base manager.
 */
package com.cn21.ecloud.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn21.common.log.Logger2;
import com.cn21.a.transfer.TransferJob;
import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.ecloud.c.dynamic.store.UploadedPicDb;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.logging.LogCollectors;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.download.store.TransferRecord;
import com.cn21.ecloud.download.store.TransferTaskHandle;
import com.cn21.ecloud.transfer.dao.CompletionDao;
import com.cn21.ecloud.transfer.dao.TransferDao;
import com.cn21.ecloud.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 专业用于eCloud的传输管理类，负责维护传输记录的持久化
 */
public class TransferManager extends com.cn21.a.transfer.TransferManager {

	/**
	 * Callbacks run while the manager holds the monitor of the listener set and iterates over it,
	 * so a listener must not add or remove listeners from inside a callback.
	 */
	public interface TransferListener {
		public void onTaskWaiting(com.cn21.a.transfer.TransferManager tm, long taskID);
		public void onTaskStarted(com.cn21.a.transfer.TransferManager tm, long taskID);
		public void onTaskStopped(com.cn21.a.transfer.TransferManager tm, long taskID);
		public void onTaskCompleted(com.cn21.a.transfer.TransferManager tm, TransferSnapshot ts);
		/**
		 * Fired from the onTaskRemoved hook with a snapshot of the removed task, not from the
		 * completion path.
		 */
		public void onTaskFailed(com.cn21.a.transfer.TransferManager tm, TransferSnapshot task);

		/**
		 * Fired once, at the end of removeInvalidRecords, after stored records have been reloaded.
		 */
		public void onTasksCleared(com.cn21.a.transfer.TransferManager tm);
	}

	/**
	 * Store of active transfer records; each task's handle refers to one record here by its recId.
	 */
	protected TransferDao recordStore;
	/**
	 * Store of finished transfers; may be null, in which case the backup methods below return an
	 * empty list, 0 or nothing.
	 */
	protected CompletionDao backupStore;
	/**
	 * Guarded by synchronizing on the set itself, both for registration and for every notification
	 * loop.
	 */
	protected HashSet<TransferListener> listeners;
	/**
	 * Passed to the download, folder, album and ani-video upload tasks when they are built; camera
	 * upload tasks do not receive it.
	 */
	private boolean silentMode = false;

	/**
	 * Incremented in onTaskCompleted per finished download or upload; plain public fields with no
	 * locking.
	 */
	public int completedDownloadCount = 0, completedUploadCount = 0;

	/**
	 * Only stores the two DAOs; the base manager stays uninitialised until setup is called.
	 */
	public TransferManager(TransferDao recordStore, CompletionDao backupStore) {
		listeners = new HashSet<TransferListener>(2);

		this.recordStore = recordStore;
		this.backupStore = backupStore;
	}

	/**
	 * Initialises the base manager with the context and queue count, then sets the shared download
	 * directory. Tasks built before this call see silentMode as false.
	 */
	public void setup(Context context, int maxQueues, String tmpPath, boolean silent) {
		super.init(context, maxQueues);
		setTempPath(tmpPath);
		silentMode = silent;
	}

	/**
	 * 去除磁盘上黏滞的任务记录，对于已经加到缓冲中表示可操作的，其他的则删除
	 * 完成加载数据后则发送onTasksCleared消息
	 */
	public void removeInvalidRecords() {

		// The cursor is closed in the finally block even if rebuilding a record throws.
		TransferDao.TransferCursor cursor = recordStore.queryAll();
		try {
			ArrayList<Long> uselessRecords = new ArrayList<Long>();
			while (cursor.hasNext()) {
				TransferRecord rec = cursor.readCurrent();
				// 无法恢复为传输任务的记录视为无效
				if (addTransferFromRecord(rec) < 0) {
					uselessRecords.add(rec.recId);
				}
			}
			// Deletes collect into one batch call after the cursor loop, and the call is skipped
			// when nothing is invalid.
			if (!uselessRecords.isEmpty()) {
				int removedCount = recordStore.deleteRecords(uselessRecords);
				if (removedCount > 0)
					Logger2.debug("", "删除" + removedCount + "条无效传输任务记录");
			}
			// Listeners are told the reload finished even when no records were deleted.
			synchronized (listeners) {
				for (TransferListener l : listeners) {
					l.onTasksCleared(this);
				}
			}
		} finally {
			cursor.close();
		}

	}

	public void setTempPath(String path) {
		// Sets a static directory on DownloadContext, so it applies to every download context, not
		// only to tasks created later.
		DownloadContext.setDownloadDir(path);
	}

	public long addDownload(long fileID, long folderID, String name, String dstPath, long size, Long md5Part1, Long md5Part2) throws IOException {
		// Holding `tasks` keeps the record insert and the enqueue of each add call together
		// relative to other add calls.
		synchronized (tasks) {
			File dstFile = new File(dstPath);
			DownloadContext context = new DownloadContext(fileID, folderID, name, dstPath, size, md5Part1, md5Part2);
			context.setTaskName(dstFile.getName());
			context.setBytesDone(new Date().getTime());
			// Type code 0 is what addTransferFromRecord maps back to DownloadTask on reload.
			TransferRecord record = recordStore.insertRecord(dstFile.getName(), 0, 0, context.toContextString(), name, dstPath, -1);
			TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
			DownloadTask task = new DownloadTask(context, handle, silentMode);
			task.setName(dstFile.getName());
			long id = enqueue(task);
			// When enqueue gives no valid id (<= 0), the task is killed, but the record inserted
			// above stays in the store.
			if (id <= 0)
				task.kill();
			Logger2.debug("addDownload", "Download task:" + dstFile.getName() + " added. id=" + id);
			Logger2.writeToFile("addDownload", "Download task:" + dstFile.getName() + " added. id=" + id, Logger2.transferLogPath);
			return id;
		}
	}

	/**
	 * An empty or null name falls back to the last path element, e.g. "/sdcard/DCIM/a.jpg" gives
	 * "a.jpg".
	 */
	public long addUpload(long folderID, String srcPath, String name) throws IOException {
		if (name == null || name.length() == 0)
			name = new File(srcPath).getName();
		synchronized (tasks) {
			File file = new File(srcPath);
			UploadContext context = new UploadContext(folderID, null, srcPath, name);
			context.setTaskName(name);
			context.setBytesDone(new Date().getTime());
			// Type code 1 with the JSON context. If the insert returns null, nothing is enqueued
			// and the method returns 0.
			TransferRecord record = recordStore.insertRecord(file.getName(), 1, 0, context.toJsonContext(), "", srcPath, folderID);
			long id = 0;
			if (null != record) {
				TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
				UploadTask2 task = new UploadTask2(context, handle, silentMode);
				id = enqueue(task);
				if (id <= 0)
					task.kill();
				Logger2.debug("addUpload", "Upload task:" + file.getName() + " added. id=" + id + ", parentID=" + folderID);
				Logger2.writeToFile("addUpload", "Upload task:" + file.getName() + " added. id=" + id + ", parentID=" + folderID, Logger2.transferLogPath);
			}
			return id;
		}
	}

	/**
	 * Camera uploads use folder 0 and type code 2. The record is used without a null check, unlike
	 * the folder upload path.
	 */
	public long addCameraUpload(String srcPath, String taskName) throws IOException {
		if (taskName == null || taskName.length() == 0)
			taskName = new File(srcPath).getName();
		synchronized (tasks) {
			File file = new File(srcPath);
			UploadTaskInfo context = new UploadTaskInfo(0, null, srcPath, taskName);
			context.setTaskName(taskName);
			context.setBytesDone(new Date().getTime());
			TransferRecord record = recordStore.insertRecord(file.getName(), 2, 0, context.toJsonString(), "", srcPath, -1);

			TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
			CameraUploadTask task = new CameraUploadTask(context, handle);
			long id = enqueue(task);
			if (id <= 0)
				task.kill();
			Logger2.debug("addCameraUpload", "Upload task:" + file.getName() + " added. id=" + id);
			Logger2.writeToFile("addCameraUpload", "Upload task:" + file.getName() + " added. id=" + id, Logger2.transferLogPath);
			return id;
		}
	}
	/**
	 * 添加一个至相册的上传任务
	 *
	 * @param albumId 相册id
	 * @param folderID 云盘的父目录id
	 * @param srcPath 上传的文件路径
	 * @param name 显示名称
	 */
	public long addAlbumUpload(long albumId, long folderID, String srcPath, String name) throws IOException {
		// Same flow as addUpload, but the album id is stored in the context.
		if (name == null || name.length() == 0)
			name = new File(srcPath).getName();
		synchronized (tasks) {
			File file = new File(srcPath);
			UploadContext context = new UploadContext(folderID, null, srcPath, name);
			context.setTaskName(name);
			// A stored album id above 0 makes addTransferFromRecord rebuild this record as an
			// AlbumUploadTask instead of a plain upload.
			context.setAlbumId(albumId);
			context.setBytesDone(new Date().getTime());
			TransferRecord record = recordStore.insertRecord(file.getName(), 1, 0, context.toJsonContext(), "", srcPath, folderID);
			long id = 0;
			if (null != record) {
				TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
				AlbumUploadTask task = new AlbumUploadTask(context, handle, silentMode);
				id = enqueue(task);
				if (id <= 0)
					task.kill();
				Logger2.debug("addAlbumUpload", "Upload task:" + file.getName() + " added. id=" + id);
				Logger2.writeToFile("addAlbumUpload", "Upload task:" + file.getName() + " added. id=" + id, Logger2.transferLogPath);
			}
			return id;
		}
	}

    /**
     * 加入上传任务
     *
     * @param folderID 上传到的eclolud目录id
     * @param srcPath 文件路径
     * @param name 文件显示名称
     */
    public long addAniVideoUpload(long folderID, String srcPath, String name) throws IOException {
        if (name == null || name.length() == 0)
            name = new File(srcPath).getName();
        synchronized (tasks) {
            File file = new File(srcPath);
            UploadContext context = new UploadContext(folderID, null, srcPath, name);
            context.setTaskName(name);
            context.setBytesDone(new Date().getTime());
            // Saved as a type 1 record with no album id, so a reload through addTransferFromRecord
            // rebuilds it as an UploadTask2, not as an AniVideoUploadTask.
            TransferRecord record = recordStore.insertRecord(file.getName(), 1, 0, context.toJsonContext(), "", srcPath, folderID);
            long id = 0;
            if (null != record) {
                TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
                AniVideoUploadTask task = new AniVideoUploadTask(context, handle, silentMode);
                id = enqueue(task);
                if (id <= 0)
                    task.kill();
                Logger2.debug("addAniVideoUpload", "Upload task:" + file.getName() + " added. id=" + id);
                Logger2.writeToFile("addAniVideoUpload", "Upload task:" + file.getName() + " added. id=" + id, Logger2.transferLogPath);
            }
            return id;
        }
    }

	/** Other names the callers use: copy and transfer tasks are plain uploads. */
	public long addCopyTask(long folderID, String srcPath, String name) throws IOException {
		return addUpload(folderID, srcPath, name);
	}

	public long addTransferTask(long folderID, String srcPath, String name) throws IOException {
		return addUpload(folderID, srcPath, name);
	}

	public long addTransferTaskFromSource(long sourceId, long folderID, String srcPath, String name) throws IOException {
		// The source id becomes the album id, so a value of 0 or below is restored from its record
		// as a plain upload.
		return addAlbumUpload(sourceId, folderID, srcPath, name);
	}

	public int startTask(long id) {
		// Same as resumeTask; the return value comes straight from the base class.
		return resumeTask(id);
	}

	/**
	 * Builds a task from only the handle, so the context comes from the stored record. An unknown
	 * type code or a context that fails to parse gives -1 with nothing enqueued.
	 */
	public long addTransferFromRecord(TransferRecord record) {
		TransferJob task = null;
		switch (record.transferType) {
			case 0: {
				try {
					TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
					task = new DownloadTask(handle, silentMode);
				} catch (IOException e) {
					Logger2.warn("addTransferFromRecord", "Failed to parse downlaod task context!", e);
				}
				break;
			}
			case 1: {
			    try {
			        TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
			        task = new UploadTask2(handle, silentMode);
					// 带相册id的上传记录恢复为相册上传任务
					if (((UploadContext) task.getTarget()).getAlbumId() > 0) {
						task = new AlbumUploadTask(handle, silentMode);
					}
			    } catch (IOException e) {
			        Logger2.warn("addTransferFromRecord", "Failed to parse downlaod task context!", e);
			    }
				break;
			}
			case 2: {
				try {
					TransferTaskHandle handle = new TransferTaskHandle(recordStore, record.recId);
					task = new CameraUploadTask(handle);
				} catch (IOException e) {
					Logger2.warn("addTransferFromRecord", "Failed to parse camera upload task context!", e);
				}
				break;
			}
		}
		long result;
		if (task != null) {
			// Unlike the add methods, a task is not killed here when enqueue returns <= 0; that id
			// is returned to the caller as is.
			result = enqueue(task);
			Logger2.debug("addTransferFromRecord", "Transfer Task:" + record.taskName + " id:" + result + " Added");
		} else {
			Logger2.warn("", "Transfer record " + record.recId + " invalid! context:" + record.contextString);
			result = -1;
		}
		return result;
	}

	public boolean addListener(TransferListener listener) {
		synchronized (listeners) {
			return listeners.add(listener);
		}
	}

	public boolean removeListener(TransferListener listener) {
		synchronized (listeners) {
			return listeners.remove(listener);
		}
	}

	@Override
	protected void onTaskCompleted(com.cn21.a.transfer.TransferManager.TransferTask task) {

		super.onTaskCompleted(task);
		// The log sink of a finished run is closed, emptied and detached without being harvested.
		// Only onTaskIncomplete harvests, and only on error.
		LogSink ls = task.request.getLogSink();
		if(ls != null) {
			ls.close();
			ls.clear();
		}
		task.request.setLogSink(null);
		String localFilePath = "";
		String contextString = "";
		long finalFileID = 0;
		// targetType uses the same 0/1/2 codes as the stored records, which decides the cast of
		// task.target in each branch.
		switch (task.targetType) {
			case 0:
				localFilePath = ((DownloadContext) task.target).getDestFilePath();
				Logger2.debug("ECloudTransferManager", "localFilePath:" + localFilePath);
				int fileType = FileUtil.getFileType(((DownloadContext) task.target).getTaskName());
				try {
					// 下载的图片通知媒体库扫描
					if (fileType == 1) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(new File(localFilePath)));
						ApplicationEx.app.sendBroadcast(intent);
					}
					// If serialising throws, contextString stays "" and the completion record
					// below is still written with an empty context.
					contextString = ((DownloadContext) task.target).toContextString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				finalFileID = ((DownloadContext) task.target).getFileId();
				completedDownloadCount++;
				break;
			case 1:
				localFilePath = ((UploadContext) task.target).getLocalFilePath();
				try {
					contextString = ((UploadContext) task.target).toJsonContext();
					// Inside the same try as the serialisation, so the "fileUploadComplete" event
					// is skipped when toJsonContext throws.
					EventBus.getDefault().post(task.target, "fileUploadComplete");
				} catch (IOException e) {
					e.printStackTrace();
				}
				finalFileID = ((UploadContext) task.target).getFinalFileId();
				completedUploadCount++;
				break;
			case 2:
				UploadTaskInfo uploadContext = (UploadTaskInfo) task.target;
				localFilePath = uploadContext.getLocalFilePath();
				try {
					contextString = uploadContext.toJsonString();
					EventBus.getDefault().post(task.target, "fileUploadComplete");
				} catch (IOException e) {
					e.printStackTrace();
				}
				finalFileID = uploadContext.getUploadFinalFileId();
				completedUploadCount++;
				break;
		}
		Logger2.debug("handleTaskComplete", "Transfer task:" + task.name + " completed");
		Logger2.writeToFile("handleTaskComplete", "Transfer task:" + task.name + " completed", Logger2.transferLogPath);

		// The snapshot is taken before cancelTask, so listeners and the completion record see the
		// task's final state and target.
		TransferSnapshot ts = new TransferSnapshot(task.id, task.state, task.name, task.target, task.mLastException,  task.retryState);

		synchronized (listeners) {
			for (TransferListener listener : listeners) {
				listener.onTaskCompleted(this, ts);
			}
		}
		// Listeners run before cancelTask, and the request is killed only if the task reports
		// itself completed.
		cancelTask(task.id);
		if (task.isCompleted())
			task.request.kill();

		// With a completion store, each finished transfer gets a record. Uploads (types 1 and 2)
		// whose local path is a real file also get their MD5 in hex stored in UploadedPicDb with
		// the record's completion time.
		if (backupStore != null) {
			CompletionRecord rec = backupStore.insertRecord(ts.name, ts.target.getType(), localFilePath, contextString, ts.target.getContentLength(), finalFileID);
			if (rec != null) {
				if ((task.targetType == 1 || task.targetType == 2) && FileUtil.isFilePath(rec.localFilePath)) {
					UploadedPicDb.getInstance().open();
					// Hashes the whole local file on the thread that runs this hook. A null or
					// empty digest skips the UploadedPicDb entry.
					byte[] md5 = HashUtils.getMd5Hash(new File(rec.localFilePath));
					if (md5 != null && md5.length > 0) {
						UploadedPicDb.getInstance().addUploadedPic(rec.localFilePath, HashUtils.toHexString(md5), rec.completeTime);
					}
				}
			}
		}
	}

	@Override
	protected void onTaskStarted(com.cn21.a.transfer.TransferManager.TransferTask task) {
		super.onTaskStarted(task);
		// Any sink left from an earlier run is closed before a new one replaces it.
		LogSink ls = task.request.getLogSink();
		if(ls != null) {
			ls.close();
		}
		// Sink kind depends on target type: downloads (0) get 2, both upload types (1 and 2) get
		// 1, and any other type gets -1.
		task.request.setLogSink(LogCollectors.create((task.targetType == 0) ? 2
				: ((task.targetType == 1 || task.targetType == 2) ?
				1 : -1)));
		Logger2.debug("transferLoop", "Transfer task:" + task.name + " start now");
		synchronized (listeners) {
			for (TransferListener listener : listeners) {
				listener.onTaskStarted(this, task.id);
			}
		}
	}

	@Override
	protected void onTaskIncomplete(com.cn21.a.transfer.TransferManager.TransferTask task) {
		super.onTaskIncomplete(task);
		LogSink ls = task.request.getLogSink();
		// The sink is detached first and then handled. An error run hands it and the last
		// exception to LogCollectors.harvest, while other stops close and clear it.
		task.request.setLogSink(null);
		if(task.isError()) {
			LogCollectors.harvest(ls, task.mLastException);
		} else if(ls != null){
			ls.close();
			ls.clear();
		}

		synchronized (listeners) {
			for (TransferListener listener : listeners) {
				listener.onTaskStopped(this, task.id);
			}
		}
		Logger2.debug("transferLoop", "Transfer task:" + task.name + " stopped");
		Logger2.writeToFile("handleEndOfTaskRunning", "Transfer task:" + task.name + " stopped" + " with exception: " + (task.mLastException == null ? "null" : task.mLastException.getMessage()), Logger2.transferLogPath);

		// 将异常堆栈信息打印到文件中
		if (Logger2.isEnabled() && task.mLastException != null) {
			// Only when logging is on and an exception exists, the stack trace is appended to the
			// transfer log file under the PathManager log directory.
			String logFilePath = PathManager.getInstance().getLogPath() + Logger2.transferLogPath;
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(logFilePath, true);
				task.mLastException.printStackTrace(new PrintStream(outputStream));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (outputStream != null) {
						// Closing the file stream here also ends output from the PrintStream that
						// wraps it.
						outputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onTaskAdded(com.cn21.a.transfer.TransferManager.TransferTask task) {
		super.onTaskAdded(task);
		synchronized (listeners) {
			for (TransferListener listener : listeners) {
				// Every newly added task is reported as waiting, with only its id.
				listener.onTaskWaiting(this, task.id);
			}
		}
	}

	@Override
	protected void onTaskRemoved(com.cn21.a.transfer.TransferManager.TransferTask task) {
		super.onTaskRemoved(task);

		// Removal is reported to listeners as onTaskFailed, carrying the last exception and retry
		// state in the snapshot.
		TransferSnapshot ts = new TransferSnapshot(task.id, task.state, task.name, task.target, task.mLastException, task.retryState);

		synchronized (listeners) {
			for (TransferListener listener : listeners) {
				listener.onTaskFailed(this, ts);
			}
		}
	}

	@Override
	public void shutdown() {
		// Listeners are cleared after the base shutdown, so any listener needs to register again
		// if the manager is set up again.
		super.shutdown();
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/**
	 * 所有自动备份的列表
	 */
	public List<CompletionRecord> getBackupRecords() {
		// Returns an empty list, never null, when there is no store. A read exception is printed
		// and the records read so far are returned.
		List<CompletionRecord> ret = new ArrayList<CompletionRecord>();
		if (backupStore == null)
			return ret;
		CompletionDao.CompletionCursor recs = backupStore.queryAll();
		if (recs != null) {
			try {
				while (recs.hasNext()) {
					ret.add(recs.readCurrent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				recs.close();
			}
		}
		return ret;
	}

	/**
	 * 批量移除自动上传同步的记录
	 */
	public int removeBackupRecords(List<Long> ids) {
		if (backupStore == null)
			return 0;
		// Returns the number of deleted records as reported by the store, or 0 without a store.
		return backupStore.deleteRecords(ids);
	}

	/**
	 * 根据传输完成记录筛选出已有记录的文件
	 */
	public List<com.cn21.ecloud.analysis.bean.File> filterExistingFiles(List<com.cn21.ecloud.analysis.bean.File> files) {
		// Keeps, in input order, each file whose id and name have a completion record, looked up
		// with 0 as the third argument. Without a store the result is empty.
		List<com.cn21.ecloud.analysis.bean.File> ret = new ArrayList<com.cn21.ecloud.analysis.bean.File>();
		if (backupStore == null)
			return ret;
		final int n = files.size();
		for (int i = 0; i < n; i++) {
			com.cn21.ecloud.analysis.bean.File file = files.get(i);
			if (null != backupStore.findCompletion(file.id, file.name, 0)) {
				ret.add(file);
			}
		}
		return ret;
	}

	public void saveBackupFiles(List<com.cn21.ecloud.analysis.bean.File> files) {
		if (backupStore == null)
			return;
		// Hands the whole list to the completion store's requeueFiles with 0; without a store it
		// does nothing.
		backupStore.requeueFiles(files, 0);
	}

}
