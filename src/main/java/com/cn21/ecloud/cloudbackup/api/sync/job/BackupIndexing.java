/*
 * Backs up records through a cloud folder that holds one file named "index" plus cluster files,
 * each cluster holding records that the subclass reads and writes. A run is a chain of steps:
 * afterStepDone checks the finished step's id, updates shared state (the cloud name maps,
 * cloudList, localList, uploadList) and queues the next steps in incompletedSteps. The folder is
 * found, locked and listed. A valid index is downloaded and compared with the local list, then
 * changed clusters are downloaded, merged and uploaded, and the index is uploaded last. An invalid
 * index leads to overrideCloud, which rebuilds every cluster from local and cloud records; after
 * the lock, most outcomes go through exitQuickly, whose release step sets the final status.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.model.IndexEntry;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.DeleteFileFromCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.GetFolderInfoStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.GetRemoteFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.GetUploadIndexList;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.Indexable;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.IndexingUtils;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.ListCloudFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.LockCloudFolderStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.OverrideCloudFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing.ReleaseCloudFolderStep;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FolderInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 
 * 基于metadata,比对索引文件
 *
 */
public abstract class BackupIndexing extends AbstractJob {
	
	/**
	 * Step ids that afterStepDone switches on, so every queued step needs one. The two repair ids
	 * are set only by overrideCloud; ID_REPAIR_DEL_CLUSTER and ID_DELETE_EXTRA_CLUSTER have no
	 * case, so those step results are not inspected.
	 */
	public static final int ID_GET_CLOUD_FOLDER = 0;
	public static final int ID_LOCK_CLOUD_FOLDER = 1;
	public static final int ID_LIST_CLOUD_FILES = 2;
	public static final int ID_GET_INDEX_FILE = 3;
	public static final int ID_RELEASE_CLOUD_FOLDER = 4;
	public static final int ID_COMPARE_INDEX_LIST = 5;
	// 获取需要变更的分片
	public static final int ID_DOWNLOAD_CLUSTERS = 6;
	public static final int ID_UPDATE_FILES = 7;
	public static final int ID_UPDATE_INDEX_FILES = 8;
	public static final int ID_REPAIR_GET_CLUSTER = 9;
	public static final int ID_REPAIR_DEL_CLUSTER = 10;
    public static final int ID_DELETE_EXTRA_CLUSTER = 11;
	
	// 云端相关基础数据
	int remoteCount = 0, uploadCount = 0, uploaded = 0, localCount = 0, failed = 0;
	/**
	 * Cloud id of the backup folder, set by the first step and passed to the lock, list, upload
	 * and release steps.
	 */
	long folderId;
	/**
	 * Token from the lock step; exitQuickly hands it back with folderId when releasing the folder.
	 */
	String lockKey;
	/**
	 * Md5 per cloud file name from the listing; in the compare case a present md5 means the
	 * cluster already exists in the cloud and must be downloaded before merging.
	 */
	final HashMap<String, String> nameMd5Map = new HashMap<String, String>();
	/**
	 * Cloud file id per name; used to prune the local cache, to fetch and delete files, and by
	 * addUploadFileStep to overwrite an existing file instead of creating one.
	 */
	final HashMap<String, Long> nameIdMap = new HashMap<String, Long>();
	/**
	 * Creation time in milliseconds per name, only passed to IndexingUtils.validateIndexFile.
	 */
	final HashMap<String, Long> nameDateMap = new HashMap<String, Long>();
	ArrayList<File> filesToUpload = new ArrayList<File>();
	/**
	 * Number of records written into each cluster file, added to uploaded when that file's upload
	 * succeeds.
	 */
	final HashMap<String, Integer> uploadNumbers = new HashMap<String, Integer>();
	// 索引文件列表
	final TreeMap<String, IndexEntry> cloudList = new TreeMap<String, IndexEntry>();
	// 本地文件索引列表
	final TreeMap<String, Indexable> localList = new TreeMap<String, Indexable>();
	// 缓存下载的文件
	final ArrayList<File> downloadedFiles = new ArrayList<File>();
	// 各分片需要写入的条目
	HashMap<String,TreeMap<String,Integer> > uploadList;
	// 流程是否仍然成功，释放目录时据此标记结果
	private boolean soFarSoGood = true;
	
	/**
	 * When true the job stops once the local and remote counts are set and uploads nothing.
	 */
	boolean mOnlyGetCount;
	
	private static final Logger LOGGER = LoggerFactory.getLogger();

	public BackupIndexing(String jobName, boolean onlyGetCount) {
		super(jobName);
		mOnlyGetCount = onlyGetCount;
	}
	
	@Override
	protected void prepareNewJob() {
		// If the cache directory cannot be created the method returns with an empty step queue.
		incompletedSteps.clear();
    	// 创建本地目录
    	File cache = new File(getMyCachPath());
    	if(!cache.isDirectory() && !cache.mkdirs())
    		return;
    	// The cloud path combines a fixed backup path with the user's device name setting.
    	String folderName = "我的应用/手机备份/备份/" + Settings.getCustomedDeviceNameSetting();
		GetFolderInfoStep getFolderIdStep = new GetFolderInfoStep(folderName, getMyCloudFolderName());
		getFolderIdStep.setId(ID_GET_CLOUD_FOLDER);
		incompletedSteps.add(getFolderIdStep);
	}
	
	protected abstract ArrayList<Indexable> buildCloudIndexablesFromFile(File file) throws Exception;
	
	protected abstract void writeIndexables(ArrayList<Indexable> indexables, OutputStream stream) throws Exception;
	
	protected abstract TreeMap<String, Indexable> queryLocalList();
	
	protected abstract String getMyCachPath();
	
	protected abstract String getMyCloudFolderName();
	
	protected abstract int getClusterSize();
	
	@Override
	protected void afterStepDone(StepResult stepResult) {
		switch (currentStep.getId()) {
		case ID_GET_CLOUD_FOLDER:
			if(stepResult.isSuccess()) {
				FolderInfo cloudFolder = (FolderInfo) stepResult.getData("folder_info");
				folderId = cloudFolder.id;
				LOGGER.debug("Success! Folder Id is: " + folderId);
				LockCloudFolderStep lockStep = new LockCloudFolderStep(folderId, false);
				lockStep.setId(ID_LOCK_CLOUD_FOLDER);
				incompletedSteps.add(lockStep);
				jobStatus.setMessage("读取本地" + jobName + "...");
			} else {
				soFarSoGood = false;
				incompletedSteps.clear();
				// Failure before the lock: nothing is queued, so no release step runs.
				jobStatus.markFailure();
			}
			break;
		case ID_LOCK_CLOUD_FOLDER:
			LOGGER.debug("Locking folder:");
			if(stepResult.isSuccess()) {
				lockKey = (String) stepResult.getData("token_key");
				ListCloudFileStep listFiles = new ListCloudFileStep(folderId);
				listFiles.setId(ID_LIST_CLOUD_FILES);
				incompletedSteps.add(listFiles);
			} else {
				incompletedSteps.clear();
				soFarSoGood = false;
				incompletedSteps.clear();
				jobStatus.markFailure();
			}
			break;
		case ID_LIST_CLOUD_FILES:
			// Cache updated files in the cloud.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			if (stepResult.isSuccess()) {
				ArrayList<FileInfo> remoteFileList = (ArrayList<FileInfo>) stepResult
						.getData("remote_file_List");
				for (FileInfo remoteFile : remoteFileList) {
					// We need to generate a HashMap to store information about
					// files and their
					// metadata
					try {
						// A date that fails to parse skips the file in all three maps, because the
						// puts come after the parse.
						long time = sdf.parse(remoteFile.createDate).getTime();
						nameMd5Map.put(remoteFile.name,remoteFile.md5);
						nameIdMap.put(remoteFile.name,remoteFile.id);
						nameDateMap.put(remoteFile.name,time);
					} catch (Exception e) {
						LOGGER.error(e);
					}
				}
				// 删除本地多余的文件
				File localCache = new File(getMyCachPath());
				if(localCache.isDirectory()) {
					File[] cachedFiles = localCache.listFiles();
					if(cachedFiles != null) {
						for(File cachedFile: cachedFiles) {
							if(nameIdMap.get(cachedFile.getName()) == null) {
								cachedFile.delete();
							}
						}
					}
				}
				Long indexId = nameIdMap.get("index");
				String indexMd5 = nameMd5Map.get("index");
				LOGGER.debug("Validating index file");
				// The validation result decides between downloading the index and rebuilding the
				// cloud folder with overrideCloud.
				if (IndexingUtils.validateIndexFile(nameDateMap)) {
					LOGGER.debug("Success!");
					GetRemoteFileStep fetch = new GetRemoteFileStep("index",
							indexId, indexMd5, true, getMyCachPath());
					fetch.setId(ID_GET_INDEX_FILE);
					incompletedSteps.add(fetch);
				} else {
					LOGGER.debug("Failed!");
					overrideCloud();
				}
			} else {// Failed to retrieve file lists.
				exitQuickly(false);
			}
			break;
		case ID_GET_INDEX_FILE:
			jobStatus.setMessage("准备备份...");
			// Indexes must be compared
			if (stepResult.isSuccess()) {
				File downloadedIndexFile = (File) stepResult
						.getData("returned_file");
				BufferedReader br = null;
				try {
					// Read Index file
		            br = new BufferedReader(new FileReader(
		            		downloadedIndexFile));
					// Each index line is "key,flag"; a flag of "1" marks an entry of an original
					// cluster, so "a,1" gives key a with isInitSync true and "a,0" gives false.
					String indexLine = br.readLine();
					String[] keyVal = null;
					boolean isInitSync = false;
					while (indexLine != null) {
						keyVal = indexLine.split(",");
						// 标识原始分片
						isInitSync = keyVal[1] != null && "1".equals(keyVal[1]);
						IndexEntry entry = new IndexEntry(keyVal[0], isInitSync);
						cloudList.put(entry.key, entry);
						indexLine = br.readLine();
					}
					// Close the BufferedReader
					br.close();
					// 本地类实现
					localList.putAll(queryLocalList());
				} catch (Exception e) {
	        		if(br != null)
						try {
							br.close();
						} catch (IOException e1) {
							LOGGER.error(e1);
						}
					exitQuickly(false);
					LOGGER.error(e);
					return;
				}
				
				jobStatus.setRemoteCount(cloudList.size());
				jobStatus.setLocalCount(localList.size());
				
				// 如果只获取计数直接退出
				if(mOnlyGetCount) {
					// Count-only mode releases the folder with success right after both counts are
					// set.
					exitQuickly(true);
					return;
				}
				
				Set<String> delClusterNames = new HashSet<String>();
				// Process compare
				if (IndexingUtils.validateClusterFile(cloudList, nameIdMap.keySet(), delClusterNames)) {
					// add step, delete cluster
                   for (String delCluster : delClusterNames) {
						Long clusterId = nameIdMap.get(delCluster);
						if(clusterId != null) {
							DeleteFileFromCloudStep delete = new DeleteFileFromCloudStep(clusterId);
							delete.setId(ID_DELETE_EXTRA_CLUSTER);
							incompletedSteps.addFirst(delete);
						}
					}
					GetUploadIndexList getUploadList = new GetUploadIndexList(cloudList, localList, getMyCachPath());
					getUploadList.setId(ID_COMPARE_INDEX_LIST);
					incompletedSteps.add(getUploadList);
				} else {
					// 恢复操作
					overrideCloud();
				}
			} else {
				// An error occurred while downloading the index file, release
				// the folder.
				exitQuickly(false);
			}
			break;
		case ID_RELEASE_CLOUD_FOLDER:
			// Folder released, report the result.
			if (stepResult.isSuccess()) {
				if(soFarSoGood) {
					SubEvent.Action action = SubEvent.Action.BackupCalendar;
					if(this.getMyCloudFolderName().equals("日程日历"))
						action = SubEvent.Action.BackupCalendar;
					else if(this.getMyCloudFolderName().equals("通话记录"))
						action = SubEvent.Action.BackupCalllog;
					else if(this.getMyCloudFolderName().equals("短信"))
						action = SubEvent.Action.BackupSms;
					ReportHelper.reportAction(action, uploaded);
					jobStatus.markSuccess();
				} else {
					jobStatus.markFailure();
				}
				incompletedSteps.clear();
			}
			break;
		case ID_COMPARE_INDEX_LIST:
			// 如果有变动分片需要从云端下载
			if(stepResult.isSuccess()) {
				// uploadList maps a cluster file name to the keys of records to add, each with its
				// insert position in that cluster. The names are copied first so empty entries can
				// be removed while looping.
				uploadList = (HashMap<String,TreeMap<String,Integer> >)stepResult.getData(GetUploadIndexList.DATA_UPLOAD_LIST);
				ArrayList<String> uploadNames = new ArrayList<String>(uploadList.keySet());
				for(String uploadName : uploadNames) {
					if(uploadList.get(uploadName).isEmpty()) {
						uploadList.remove(uploadName);
						continue;
					}
					String md5Value = nameMd5Map.get(uploadName);
					Long fileId = nameIdMap.get(uploadName);
					// 云端已有该分片，先下载再合并
					if(md5Value != null) {
						GetRemoteFileStep step = new GetRemoteFileStep(uploadName, fileId, md5Value,
								true, getMyCachPath());
						step.setId(ID_DOWNLOAD_CLUSTERS);
						// Queued at the front, so all downloads run before the uploads; the merge
						// and its upload step happen in the ID_DOWNLOAD_CLUSTERS case.
						incompletedSteps.addFirst(step);
					} else {
						// 整理所有的更新，直接生成分片文件. 获取新增的
						try {
							// A cluster with no cloud copy is written directly from localList, in
							// the TreeMap's key order, and queued for upload.
							File clusterFile = new File(getMyCachPath() + File.separator + uploadName);
							FileOutputStream stream = new FileOutputStream(clusterFile);
							TreeMap<String, Integer> indices = uploadList.get(uploadName);
							if(indices != null)
								this.uploadNumbers.put(uploadName, indices.size());
							ArrayList<Indexable> adds = new ArrayList<Indexable>();
							if(indices != null) {
								for(String index : indices.keySet()) {
									adds.add(localList.get(index));
								}
							}
							writeIndexables(adds, stream);
							stream.flush();
							stream.close();
							filesToUpload.add(clusterFile);
							// 创建新的分片
							addUploadFileStep(clusterFile, false);
						} catch (Exception e) {
							LOGGER.error(e);
							exitQuickly(false);
							// This break leaves the cluster loop; soFarSoGood is now false, so the
							// totals below are skipped.
							break;
						}
					}
				}
				// 逻辑全部执行成功
				if(soFarSoGood) {
					// With nothing to upload the folder is released with success. Otherwise the
					// totals are summed: clusters with 3 and 5 new records give uploadCount 8 and
					// the message "(0/8)".
					if(uploadList.isEmpty())
						exitQuickly(true);
					else {
						// 计算总共需要上传的内容
						for(Map.Entry<String, TreeMap<String, Integer>> entry: uploadList.entrySet()) {
							uploadCount += entry.getValue().size();
						}
						jobStatus.setNeedUploadCount(uploadCount);
						jobStatus.setMessage("正在提交 （0/" + uploadCount + "）");
					}
				}
			} else {
				// 比较出错，退出
				exitQuickly(false);
			}
			break;
		case ID_DOWNLOAD_CLUSTERS:
			if(stepResult.isSuccess()) {
				File transFile = (File)stepResult.getData("returned_file");
				try {
					// The old records are parsed before the same file is overwritten. Each new
					// record is inserted at its stored position with List.add(int, E), in
					// ascending key order; a position past the list size throws and the job exits
					// with failure.
					ArrayList<Indexable> olds = buildCloudIndexablesFromFile(transFile);
					FileOutputStream writer = new FileOutputStream(transFile);
					TreeMap<String, Integer> indices = uploadList.get(transFile.getName());
					if(indices != null)
						this.uploadNumbers.put(transFile.getName(), indices.size());
					if(indices != null) {
						for(String index : indices.keySet()) {
							olds.add(indices.get(index),localList.get(index));
						}
					}
					writeIndexables(olds, writer);
					writer.flush();
					writer.close();
					filesToUpload.add(transFile);
					addUploadFileStep(transFile, false);
				} catch (Exception e) {
					LOGGER.error(e);
					exitQuickly(false);
				}
				// The file is recorded in downloadedFiles whether or not the merge succeeded.
				downloadedFiles.add(transFile);
			} else {
				exitQuickly(false);
			}
			break;
		case ID_UPDATE_FILES:
			if(stepResult.isSuccess()) {
				String fileName = (String)stepResult.getData(OverrideCloudFileStep.DATA_UPLOAD_FILE_NAME);
				// The step reports the uploaded file's name; a cluster that had 5 records written
				// adds 5 to uploaded.
				Integer nCount = uploadNumbers.get(fileName);
				if(nCount != null)
					uploaded += nCount;
				jobStatus.setUploadSuccessCount(uploaded);
				// 显示进度
				jobStatus.setMessage("正在提交 （" + uploaded + "/" + uploadCount + "）");
				// 所有的普通分片完成后开始更新index文件
				if(incompletedSteps.isEmpty()) {
					jobStatus.setMessage("正在提交 （" + uploadCount + "/" + uploadCount + "）");
					jobStatus.setRemoteCount(jobStatus.getRemoteCount() + uploaded);
					// 需要更新index
					if(uploadList.size() > 0) {
						// 上传新的Index
						File newIndex = new File(getMyCachPath() + File.separator + "index");
						try {
							filesToUpload.add(newIndex);
							addUploadFileStep(newIndex, true);
						} catch (Exception e) {
							LOGGER.error(e);
							exitQuickly(false);
							break;
						}
					}
				}
			} else {
				exitQuickly(false);
			}
			break;
		case ID_UPDATE_INDEX_FILES:
			if(stepResult.isSuccess()) {
				exitQuickly(true);
			} else
				exitQuickly(false);
			break;
		case ID_REPAIR_GET_CLUSTER:
			// 恢复过程拉取云端文件
			if(stepResult.isSuccess()) {
				File cloudFile = (File)stepResult.getData("returned_file");
				try {
					// Repair merge: records already in localList win over cloud records with the
					// same key. remoteCount grows across clusters, and a cluster that fails to
					// parse is only logged, so the rebuild continues.
					ArrayList<Indexable> indexables = buildCloudIndexablesFromFile(cloudFile);
					if(indexables != null)
							remoteCount += indexables.size();
					jobStatus.setRemoteCount(remoteCount);
					if(indexables != null) {
						for(Indexable indexable : indexables) {
							// 以本地为准合并
							if(!localList.containsKey(indexable.getKey()))
								localList.put(indexable.getKey(), indexable);
						}
					}
				} catch (Exception e) {
					LOGGER.error(e);
				}
			} else {
				exitQuickly(false);
			}
			break;
		}
	}
	
	// Do something quickly to close this job
	private void exitQuickly(boolean didOK) {
		// Any queued steps are dropped and only the release remains; its result case reads
		// soFarSoGood to choose success or failure.
		soFarSoGood = didOK;
		incompletedSteps.clear();
		ReleaseCloudFolderStep releaseFolder = new ReleaseCloudFolderStep(folderId, lockKey);
		releaseFolder.setId(ID_RELEASE_CLOUD_FOLDER);
		incompletedSteps.add(releaseFolder);
	}
	
	/**
	 * Rebuilds the cloud folder: all state is reset, cloud clusters are merged into the local
	 * list, every cloud file is deleted, and the compare step then rewrites all clusters.
	 */
	private void overrideCloud() {
		LOGGER.debug("Recovering cloud folder");
		incompletedSteps.clear();
		cloudList.clear();
		localList.clear();
		uploadList = null;
		filesToUpload.clear();
		uploadNumbers.clear();
		
		remoteCount = 0;
		localCount = 0;
		
		try {
			localList.putAll(queryLocalList());
		} catch (Exception e) {
			LOGGER.error(e);
			exitQuickly(false);
			return;
		}
		localCount = localList.size();
		jobStatus.setLocalCount(localCount);
		// 如果只获取计数直接退出
		if(mOnlyGetCount) {
			exitQuickly(true);
			return;
		}
		// Download existing clusters to merge, then delete them from the cloud.
		for (Map.Entry<String, Long> entry : nameIdMap.entrySet()) {
			if(!entry.getKey().equals("index")) {
				GetRemoteFileStep step = new GetRemoteFileStep(entry.getKey(), 
						entry.getValue(), nameMd5Map.get(entry.getKey()), 
						true, getMyCachPath());
				step.setId(ID_REPAIR_GET_CLUSTER);
				incompletedSteps.addFirst(step);
			}
			// 删除云端原始文件，包含index文件
			DeleteFileFromCloudStep delete = new DeleteFileFromCloudStep(entry.getValue());
			delete.setId(ID_REPAIR_DEL_CLUSTER);
			incompletedSteps.add(delete);
		}
		
		// With these maps cleared, the compare step finds no md5 for any cluster and writes each
		// one from localList, and addUploadFileStep creates new files with id 0, because the old
		// ones are deleted.
		nameIdMap.clear();
		nameDateMap.clear();
		nameMd5Map.clear();
		
		GetUploadIndexList getUploadList = new GetUploadIndexList(cloudList, localList, getMyCachPath());
		getUploadList.setId(ID_COMPARE_INDEX_LIST);
		incompletedSteps.add(getUploadList);
	}

	/**
	 * Queues the upload of a cache file: an id in nameIdMap overwrites that cloud file (flag
	 * true), otherwise 0L and false are passed. The override argument picks ID_UPDATE_INDEX_FILES
	 * or ID_UPDATE_FILES, which decides which afterStepDone case handles the result.
	 */
	private void addUploadFileStep(File newCluster, boolean override) {
		String fileName = newCluster.getName();
		OverrideCloudFileStep overrideStep;
		Long fileId = nameIdMap.get(fileName);
		if(fileId == null)
			overrideStep = new OverrideCloudFileStep(folderId, 0L, newCluster, false);
		else
			overrideStep = new OverrideCloudFileStep(folderId, fileId, newCluster, true);
		if(override) {
			overrideStep.setId(ID_UPDATE_INDEX_FILES);
		} else
			overrideStep.setId(ID_UPDATE_FILES);
		incompletedSteps.add(overrideStep);
	}

}
