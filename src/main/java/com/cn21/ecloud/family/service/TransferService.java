/*
 * Builds and owns two transfer engines, one for regular uploads and downloads and one for preview
 * downloads, each backed by its own database named from the stored user name. Both share the
 * regular database's CompletionDao and one TransferCallbacks listener. That listener's events
 * drive QoS start-up, usage reporting, thumbnail creation and deletion of uploaded camera files,
 * and its slower work runs in order on a single-thread executor. Startup cleanup of stale records
 * and a one-time import of cached files run on separate threads. shutdown stops both engines,
 * clears the singleton so the next getInstance builds a fresh one, and stops QosMonitor.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.errors.ErrorMapper;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.qos.QosTaskCounter;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.upload.DownloadContext;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.upload.UploadContext;
import com.cn21.ecloud.upload.UploadTaskInfo;
import com.cn21.ecloud.download.store.TransferDatabase;
import com.cn21.ecloud.transfer.dao.CompletionDao;
import com.cn21.ecloud.transfer.dao.TransferDao;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.ThreadPools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.simple.eventbus.EventBus;

public class TransferService {

	private String tag = "TransferService";
	
	/**
	 * Volatile so the unlocked first check in getInstance cannot see a partly built service.
	 */
	private static volatile TransferService instance;
	
	/**
	 * Also guards the two manager fields, so the getters and shutdown see them consistently.
	 */
	private static final Object instanceLock = new Object();
	
	private TransferManager transferManager;
	private TransferManager previewTransferManager;
	
	/**
	 * A single worker thread runs posted callback work one task at a time, in posting order. The
	 * field is null after shutdown.
	 */
	private volatile ThreadPoolExecutor executor;
	
	/**
	 * Protected, like the database names and isHomeSpace, so a subclass can supply its own
	 * database names and space flag.
	 */
	protected TransferService() {
		init(ApplicationEx.app);
	}
	
	public static TransferService getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new TransferService();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Lets callers check for a live service without creating one, which getInstance would do.
	 */
	public static boolean isNull() {
		return (instance == null);
	}
	/**
	 * Keyed by user name, so each account gets its own transfer history. A service built under one
	 * user keeps that user's database until shutdown.
	 */
	protected String getTransferDbName(Context c) {
        return AppPreferences.getUserName(c) + "_transfer.db";
    }

    protected String getPreviewDbName(Context c) {
        return AppPreferences.getUserName(c) + "_open_transfer.db";
    }

	private void init(Context c) {
		executor = ThreadPools.createFixedPool(1);
		
		final TransferDatabase db = new TransferDatabase(getTransferDbName(c));
		// Opened on the constructing thread before the managers are set up. Only the record
		// cleanup below is moved off this thread.
		db.open(c);
		
		final TransferDao transferDao = new TransferDao(db);
		final CompletionDao completionDao = new CompletionDao(db);
		final TransferCallbacks transferCallbacks = new TransferCallbacks();
		//上传下载实例
		transferManager = new TransferManager(transferDao, completionDao);
		transferManager.addListener(transferCallbacks);
		transferManager.setup(c, 2, PathManager.getInstance().getTxtTempPath(), isHomeSpace());
		
		// Runs off the constructing thread, so getInstance does not wait for record cleanup or the
		// file import.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					long start = System.currentTimeMillis();
					
					transferManager.removeInvalidRecords();
					
					// The import runs only when the database reports an upgrade. The flag is set
					// before the import, so later starts skip it even if the import throws.
					if (!AppPreferences.isLoadCompletedData(c) && db.isUpgraded()) {
						AppPreferences.setLoadCompletedData(c, true);
						
						enqueueLocalFiles(completionDao);
					}
					long end = System.currentTimeMillis();
					
					Logger2.debug(tag, "init transfer database spend " + (end - start) + " ms");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "transfer_service_load").start();
		
		//预览实例
		final TransferDatabase db2 = new TransferDatabase(getPreviewDbName(c));
		db2.open(c);
		
		final TransferDao transferDao2 = new TransferDao(db2);
		// Uses the regular database's CompletionDao, so finished preview and regular transfers
		// land in the same completion table. Pending preview tasks live in the separate preview
		// database.
		previewTransferManager = new TransferManager(transferDao2, completionDao);
		previewTransferManager.addListener(transferCallbacks);
		previewTransferManager.setup(c, 1, PathManager.getInstance().getUnfinishedDownloadPath(), isHomeSpace());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					long start = System.currentTimeMillis();
					
					previewTransferManager.removeInvalidRecords();
					
					long end = System.currentTimeMillis();
					
					Logger2.debug(tag, "init preview transfer database spend " + (end - start) + " ms");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "open_transfer_service_load").start();
		
		Logger2.debug(tag, "init() completed");
	}

	public TransferManager getTransferManager() {
		// Reading under instanceLock makes this wait while shutdown runs and return null after it.
		synchronized (instanceLock) {
			return transferManager;
		}
	}
	
	public TransferManager getPreviewTransferManager() {
		synchronized (instanceLock) {
			return previewTransferManager;
		}
	}
	
	public void shutdown() {
		synchronized (instanceLock) {
			try {
				if (transferManager != null) {
					transferManager.shutdown();
				}
				transferManager = null;
				
				if (previewTransferManager != null) {
					previewTransferManager.shutdown();
				}
				previewTransferManager = null;
				// Clears the singleton only when it still points to this object, so shutting down
				// an older instance cannot drop a newer one.
				if (instance == this) {
					instance = null;
				}
				
				shutdownExecutor();
				Logger2.debug(tag, "shutdown() completed and succeed");
			} catch (Exception e) {
				e.printStackTrace();
				
				Logger2.debug(tag, "shutdown() completed and failed，because " + e.getMessage());
			}
			
		}
		
		// Runs outside the lock and after the catch, so QosMonitor is stopped even when shutting
		// down a manager threw.
		QosMonitor.getInstance().stop(ApplicationEx.app);
	}
	
	private void postTask(Runnable r) {
		// Once shutdownExecutor has nulled the field, posted callback work is dropped without
		// running.
		if (executor != null) {
			executor.execute(r);
		}
	}
	
	private void shutdownExecutor() {
		if (executor != null) {
			// Lets already queued tasks finish but refuses new ones; the field is nulled so
			// postTask stops handing work to it.
			executor.shutdown();
			executor = null;
		}
	}
	
	// 将本地缓存目录下的文件登记为已完成记录
	private void enqueueLocalFiles(CompletionDao completionDao) {
		String uploadPath = PathManager.getInstance().getUserCachePath(null);
		
		// Reads only the top level of the user cache path; an empty result leaves the completion
		// table untouched.
		List<File> files = scanLocalFiles(uploadPath);
		
		if (files.isEmpty()) {
			return;
		}
		
		// Sorted first, so the records are inserted in the sorted order.
		CommonUtils.sortFiles(null, files, 3, true);
		
		for (File file : files) {
			completionDao.insertRecord(file.name, 0, 
					file.path, "", file.size, 0);
		}
	}
	
	private List<File> scanLocalFiles(String filePath) {
		List<File> files = new ArrayList<File>();
		
		java.io.File directory = new java.io.File(filePath);
		// listFiles returns null when the path is not a readable directory, which yields an empty
		// list.
		java.io.File[] fileArrays = directory.listFiles();
		
		if (fileArrays != null && fileArrays.length > 0) {
			java.io.File f;
			for (int i = 0; i < fileArrays.length; i++) {
				f = fileArrays[i];
				
				// Subdirectories and vanished entries are skipped, so the scan is not recursive.
				if (f != null && f.exists() && f.isFile()) {
					File file = new File();
					file.name = f.getName();
					file.size = f.length();
					file.path = f.getPath();
					file.createTime = f.lastModified();
					files.add(file);
				}
			}
		}
		
		return files;
	}
	
	/**
	 * Writes a PNG scaled by BitmapUtils.scaleBitmap at 600 by 600 to the image cache as "600max_"
	 * plus the file ID plus ".tmp"; ID 42, for example, gives 600max_42.tmp. An empty or missing
	 * source path does nothing. The bitmap is decoded before the existing-file check.
	 */
	private void generateThumbnail(String filePath, long fileId) {
	    FileOutputStream fos = null;
        try {
			Bitmap bitmap = null;
            if (!TextUtils.isEmpty(filePath) && new java.io.File(filePath).exists()) {
                //生成600*600缩略图文件
                bitmap = BitmapUtils.scaleBitmap(filePath, 600, 600, 1);
            }

            if(bitmap != null) {
                String path = PathManager.getInstance().getImagesCachePath() + "600max_" +
                        fileId + ".tmp";
                java.io.File file = new java.io.File(path);

                // file exists
                if(file.exists() && file.length() != 0) {
                    return;
                }

                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
	}
	
	//NOTE 上传下载状态失败错误上报
	private void reportTransferFailure(TransferSnapshot snapshot) {
		try {
			Map<String, Object> actionInfo = new HashMap<String, Object>();
			
			// snapshot and its target are dereferenced before any check, so a null snapshot lands
			// in the catch below and nothing is reported.
			int type = snapshot.target.getType();
			
			long fileId = getTransferFileId(snapshot);
				
			// Downloads, type 0, use the key fileId, and every other type uses uploadFileId.
			if (type == 0) {
				actionInfo.put("fileId", fileId);
			} else {
				actionInfo.put("uploadFileId", fileId);
			}
			
			String networkType = NetworkUtils.getNetworkType(ApplicationEx.app);
			actionInfo.put("networkAccessMode", networkType);
			actionInfo.put("telecomsOperator", DeviceInfoUtils.getSimOperatorName(ApplicationEx.app));
			
			//错误上报，是一个大类，通过statusCode或服务器错误码来区分
			if (snapshot.mLastException != null && snapshot.mLastException instanceof ECloudResponseException) {
				ECloudResponseException exception = (ECloudResponseException) snapshot.mLastException;
				
				int statusCode = exception.getStatusCode();
				String errorCode = ECloudResponseException.getReasonStr(exception.getReason());
				
				actionInfo.put("serverErrorCode", errorCode);
				actionInfo.put("statusCode", statusCode);
			} else if (snapshot.mLastException != null && snapshot.mLastException instanceof IOException) {
				String errorCode = String.valueOf(ErrorMapper.toErrorCode((Exception) snapshot.mLastException));
				
				actionInfo.put("errorCode", errorCode);
			}
			
			if (snapshot.target != null && snapshot.target.getHttpContext() != null) {
				String host = snapshot.target.getHttpContext().getHost();
				
				actionInfo.put("serverHost", host);
			}
			
			// Types other than 0, 1 and 2 give a null event name, which is still passed on.
			String eventName = getErrorEventName(type);
			
			CommonUtils.reportUserAction(eventName, actionInfo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//NOTE 上传下载上报
	private void reportTransferStats(TransferSnapshot snapshot, int result) {
		// Sends one usage event per finished or stopped task. result is 1 from onTaskCompleted and
		// 0 from onTaskStopped. Failures while building the map, such as a null snapshot, are
		// caught and nothing is sent.
		try {
			Map<String, Object> actionInfo = new HashMap<String, Object>();
			
			int type = snapshot.target.getType();
			
			long fileId = getTransferFileId(snapshot);
			long fileSize = snapshot.target.getContentLength();
			int fileType = FileUtil.getFileType(snapshot.name);
				
			if (type == 0) {
				actionInfo.put("fileId", fileId);
			} else {
				actionInfo.put("uploadFileId", fileId);
			}
			
			actionInfo.put("opType", 1);
			actionInfo.put("mediaType", fileType);
			actionInfo.put("fileSize", fileSize);
			//1-成功，0-失败
			actionInfo.put("result", result);
			
			String networkType = NetworkUtils.getNetworkType(ApplicationEx.app);
			actionInfo.put("networkAccessMode", networkType);
			actionInfo.put("telecomsOperator", DeviceInfoUtils.getSimOperatorName(ApplicationEx.app));
			
			if (snapshot.target != null && snapshot.target.getHttpContext() != null) {
				String host = snapshot.target.getHttpContext().getHost();
				
				actionInfo.put("serverHost", host);
			}
			
			String eventName = getStatsEventName(type);
			
			CommonUtils.reportUserAction(eventName, actionInfo);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 when the type matches no case, type 3 for example, or when the upload ID is null.
	 * Each cast relies on the type number matching that target class.
	 */
	private long getTransferFileId(TransferSnapshot snapshot) {
		long fileId = -1L;
		
		int type = snapshot.target.getType();
		
		if (type == 1) {
			UploadContext uploadContext = (UploadContext) snapshot.target;
			
			// getUploadId yields a boxed value, so this check avoids unboxing a null.
			if (uploadContext.getUploadId() != null) {
				fileId = uploadContext.getUploadId();
			}
		} else if (type == 2) {
			UploadTaskInfo uploadTaskInfo = (UploadTaskInfo) snapshot.target;
			
			if (uploadTaskInfo.getUploadId() != null) {
				fileId = uploadTaskInfo.getUploadId();
			}
		} else if (type == 0) {
			DownloadContext downloadContext = (DownloadContext) snapshot.target;
			
			fileId = downloadContext.getFileId();
		}
		
		return fileId;
	}
	
	private String getStatsEventName(int type) {
		String eventName = null;
		
		// Types 1 and 2 share one upload event name; any other type besides 0 gets null.
		if (type == 1 || 
		        type == 2) {
			eventName = "uploadFile";
		} else if (type == 0) {
			eventName = "downloadFile";
		}
		
		return eventName;
	}

	private String getErrorEventName(int type) {
		String eventName = null;
		
		if (type == 1 || 
		        type == 2) {
			eventName = "uploadFileError";
		} else if (type == 0) {
			eventName = "DownloadFileError";
		}
		
		return eventName;
	}

	/**
	 * Always false here. The value goes to both managers' setup and selects QoS counter type 2 in
	 * onTaskStarted.
	 */
	protected boolean isHomeSpace() {
		return false;
	}

	// 监听传输任务状态，完成统计上报、缩略图生成等辅助操作
	class TransferCallbacks implements TransferManager.TransferListener {

		@Override
		public void onTaskStarted(final com.cn21.a.transfer.TransferManager manager, final long taskId) {
            // Called on the listener's thread before posting, so the monitor starts even when the
            // executor is gone.
            QosMonitor.getInstance().start(ApplicationEx.app);
			postTask(new Runnable() {
				
				@Override
				public void run() {
					// Looked up when the posted work runs, so it reflects the task at that moment
					// and may be null, in which case nothing happens.
					TransferSnapshot snapshot = manager.getTaskSnapshot(taskId);
					
					if (snapshot != null) {
                        // Types 1, 2 and 3 set this flag. It picks product code 1L instead of 2L
                        // and decides which of updateCount's two count arguments gets 1.
                        boolean uploadFileOrDownloadFile = snapshot.target.getType() == 2 ||
                                snapshot.target.getType() == 1 ||
                                snapshot.target.getType() == 3;
						boolean isExclusiveTask = snapshot.state == 2;
                        boolean hasQosAbility = QosManager.getInstance().getProdCode(uploadFileOrDownloadFile ? 1L : 2L);
                        Logger2.debugFormat("qos", "is this line has qos ability ? %s", hasQosAbility);
                        QosManager.getInstance().isTrialQos();
						// QoS starts only when the line has the ability and the snapshot state is
						// 2.
						if(hasQosAbility && isExclusiveTask) {
                            Logger2.debug("qos", "try to start qos when uploading file");
                            // 是否是家庭云
                            int type = isHomeSpace() ? 1 : 2;
                            // 已经在传输的任务
                            boolean isTransferTask = QosTaskCounter.getInstance().isTransferring(type);
                            // The counter is updated only when nothing is transferring for this
                            // space type, so a running task is not counted again.
                            // QosManager2.start runs either way.
                            if(!isTransferTask) {
                                QosTaskCounter.getInstance().updateCount(type, uploadFileOrDownloadFile ? 1 : 0, uploadFileOrDownloadFile ? 0 : 1);
                            }
                            QosManager2.getInstance().start();
                        }
					}
				}
			});
		}

		@Override
		public void onTaskWaiting(final com.cn21.a.transfer.TransferManager manager, final long taskId) {
            if (QosManager2.getInstance().isRunning()) {
                // Posts this class's name with the tag "notify_qos_success" when QoS is already
                // running.
                EventBus.getDefault().post(TransferService.class.getName(), "notify_qos_success");
                return;
            }
		}

		@Override
		public void onTaskStopped(final com.cn21.a.transfer.TransferManager manager, final long taskId) {
			postTask(new Runnable() {
				
				@Override
				public void run() {
					// The lookup happens on the executor, so the snapshot may be null. Both report
					// methods catch their own errors, and in that case nothing is sent.
					TransferSnapshot snapshot = manager.getTaskSnapshot(taskId);
					reportTransferStats(snapshot, 0);
					reportTransferFailure(snapshot);
				}
			});
		}

		@Override
		public void onTaskFailed(final com.cn21.a.transfer.TransferManager manager, final TransferSnapshot snapshot) {
			
		}

		@Override
		public void onTaskCompleted(final com.cn21.a.transfer.TransferManager manager, 
				final TransferSnapshot snapshot) {
			// Runs on the listener's thread, not the executor, so the report, thumbnail and
			// deletion below all finish before this callback returns.
			reportTransferStats(snapshot, 1);
			
			int type = snapshot.target.getType();
			
			if (type == 1) {
				UploadContext uploadContext = (UploadContext) snapshot.target;
				
				int fileType = FileUtil.getFileType(snapshot.name);
				// Type 1 uploads get a thumbnail only when getFileType returns 1, while type 2
				// uploads get one without that check.
				if(fileType == 1) {
					//生成缩略图
					String filePath = uploadContext.getLocalFilePath();
					long fileId = uploadContext.getFinalFileId();
					generateThumbnail(filePath, fileId);
				}
			} else if (type == 2) {
				UploadTaskInfo uploadTaskInfo = (UploadTaskInfo) snapshot.target;
				
				//生成缩略图
				String filePath = uploadTaskInfo.getLocalFilePath();
				long fileId = uploadTaskInfo.getUploadFinalFileId();
				generateThumbnail(filePath, fileId);

                // 本地上传过来的文件要删除的
                try {
                    // Deletes the file of the same name in the camera path once the upload
                    // completes. For example, the name a.jpg targets cameraPath/a.jpg. Failures
                    // are only logged.
                    java.io.File originFile = new java.io.File(PathManager.getInstance().getCameraPath()
                            + java.io.File.separator + snapshot.name);
                    if(originFile.exists()) {
                        originFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}
		
		@Override
		public void onTasksCleared(final com.cn21.a.transfer.TransferManager manager) {
		}

	}
}
