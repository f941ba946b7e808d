/*
 * Backs up photos, and videos when that setting is on, from the configured album folders. A
 * background QueryLocalThread scans the folders while the job's step loop uploads what the scan
 * finds. The scanner pushes paths into mUploadTaskBuffer, and every afterStepDone call first
 * drains that buffer into upload steps at the front of incompletedSteps, so uploads start as soon
 * as files are found. A WaitLocalThreadStep keeps the loop alive while the scan is still running
 * and no upload is queued. The job ends through onBackupCompleted, called by the step loop or by
 * the scanner, whichever sees scanning and uploading both done.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import android.content.SharedPreferences;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.auto.FamilyAutoSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.UploadPhotoFileToCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.image.WaitLocalThreadStep;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * @Description : 备份相册
 */

public class BackupPhotoAlbum extends AbstractJob {

    private static final Logger LOGGER = LoggerFactory.getLogger();
    private static final int ID_GET_LOCAL_FILES = 1;
    private static final int ID_UPLOAD_FILES = 4;
    
    private static final int ID_WAIT_GET_LOCAL_THREAD = 5;
    
   
    /**
     * Scanner started in prepareNewJob, polled by the wait steps and stopped by pause; being
     * transient, it is skipped if the job is serialized.
     */
    private transient QueryLocalThread mLocalThread;
 
    
    // 云端的文件数
    int remoteCount = 0;
    /**
     * Number of files queued for upload; it grows as the scanner finds files and is the
     * denominator for the progress formula and the "uploaded/total" message.
     */
    int uploadCount = 0;
    /**
     * Successful uploads so far; together with failed, compared against uploadCount to decide
     * whether every queued file has been handled.
     */
    int uploaded = 0;

    // 本地的文件数
    int localCount = 0;
    // 备份失败的文件数
    int failed = 0;
    
    // 为true时，只查询本地图片数，不创建step任务
    private boolean mOnlyGetCount = false;

    /**
     * Keys are local file paths; only the ID_GET_LOCAL_FILES branch fills this map and turns its
     * keys into upload steps.
     */
    HashMap<String, String> localFileHashMap = new HashMap<String, String>();

    /**
     * Paths found by the scanner thread but not yet turned into steps; a CopyOnWriteArrayList
     * because the scanner adds while the job thread reads and clears.
     */
    private transient List<String> mUploadTaskBuffer;

    public BackupPhotoAlbum(String jobName,boolean onlyGetCount) {
    	super(jobName);
    	this.mOnlyGetCount = onlyGetCount;
    	mUploadTaskBuffer = new CopyOnWriteArrayList<String>();
    }

    @Override
    protected void prepareNewJob() {
    	// 清理已有step
    	incompletedSteps.clear();
    	// Resets the shared insecure-file counter that addInsecureFileCount mirrors, so counts
    	// from an earlier run don't carry over.
    	FamilyAutoSyncService.backupImageInsecureCount = 0;
        // 开启临时文件数据库连接
        SimpleDbHelper.getInstance().open(ApiEnvironment.getAppContext());

        // The database is opened before the scanner starts because queryLocalPath queries it;
        // onBackupCompleted closes it again.
        ArrayList<String> listDir = Settings.getPhotoAlbumSetting();
        mLocalThread = new QueryLocalThread(listDir);
        mLocalThread.start();
        
        // 加入一个等待step的任务
        WaitLocalThreadStep waitStep = new WaitLocalThreadStep(200);
        // The only initial step; without it incompletedSteps would be empty and the loop would
        // have nothing to run while the scanner looks for files.
        waitStep.setId(ID_WAIT_GET_LOCAL_THREAD);
        incompletedSteps.add(waitStep);
        
    }

	@Override
    protected void afterStepDone(StepResult previousStepResult) {
		// Drained before the switch so the emptiness checks below already see any uploads the
		// scanner has found since the last step.
		consumeUploadTaskBuffer();
        switch (currentStep.getId()){
        case ID_GET_LOCAL_FILES:
        	jobStatus.setMessage("正在索引本地文件...");
            if (previousStepResult.isSuccess()) {
                HashMap<String, String> localHash = (HashMap<String, String>) previousStepResult
                        .getData("data_local_hash");
                localFileHashMap.putAll(localHash);
                
                // 数据安全
                Object secureOb = previousStepResult
                        .getData("data_insecure_file");
                if (secureOb != null) {
                    int addCount = ((Integer) secureOb).intValue();
                    addInsecureFileCount(addCount);
                }
            }
            // Upload steps are built only once all pending steps have run, so the whole merged map
            // is queued at once; an empty map marks the job successful right away.
            if (incompletedSteps.isEmpty()) {
                jobStatus.setProgress(3);
                jobStatus.setProgress(10);
                ArrayList<String> localFileList = new ArrayList<String>(localFileHashMap.keySet());
                
                // 上传的文件数
                uploadCount = localFileList.size();
                localCount = localFileList.size();
                jobStatus.setLocalCount(localCount);
                jobStatus.setNeedUploadCount(localFileList.size());

                for (String filePath : localFileList) {

                    // 为每个本地文件创建上传step
                    UploadPhotoFileToCloudStep step = new UploadPhotoFileToCloudStep(-1, filePath , "1"); 
                    step.setId(ID_UPLOAD_FILES);
                    // 插入到第一个
                    incompletedSteps.addFirst(step);
                }
                if (localFileList.size() == 0) {
                	jobStatus.markSuccess();
                }
                jobStatus.setMessage("正在上传 （0/" + uploadCount + "）");
            }
            break;

        case ID_UPLOAD_FILES:
        	if (previousStepResult.isSuccess()) {
        		// 数目
            uploaded++;
            // Each success also refreshes the stored last-backup time and counts the file as
            // insecure when the step returned data_insecure.
            jobStatus.setRemoteCount(jobStatus.getRemoteCount() + 1);

            // 数据安全
            Object secureOb = previousStepResult.getData("data_insecure");
            if (secureOb != null) {
            	addInsecureFileCount(1);
            }
            // 最后备份时间
            saveLastBackupTime();
        	} else {
        		failed++;
        	}
            
            // Spreads the remaining progress evenly over the files still outstanding, including
            // this one. Starting at 10 with uploadCount 5, the first success divides by 5-1-0+1 =
            // 5, giving 10 + 90/5 = 28; the next gives 28 + 72/4 = 46; the last divides by 1 and
            // reaches 100.
            int p = jobStatus.getProgress() + (100 - jobStatus.getProgress()) / (uploadCount - uploaded - failed + 1);
            jobStatus.setUploadSuccessCount(uploaded);
            jobStatus.setProgress(p);
            jobStatus.setMessage("正在上传 （" + uploaded + "/" + uploadCount + "）");
            ReportHelper.reportActionPerFile(SubEvent.Action.BackupImage);
            // 当前上传step已全部完成 - 本地索引也完成时报告备份量
            if (incompletedSteps.isEmpty()){
				// If the scanner is done, nothing more can arrive and the job completes; otherwise
				// a wait step keeps the loop running until the scan ends or buffers more paths.
				if (mLocalThread.isCompleted()){
					onBackupCompleted();
				}else{
					// 等待 本地图片索引线程完成
					WaitLocalThreadStep waitStep = new WaitLocalThreadStep(100);
					waitStep.setId(ID_WAIT_GET_LOCAL_THREAD);
					incompletedSteps.add(waitStep);
				}
            }
            break;

			case ID_WAIT_GET_LOCAL_THREAD:
				// While other steps are still queued, their completion will run this check again,
				// so nothing is done here.
				if (mLocalThread == null || !incompletedSteps.isEmpty()){
					break;
				}
				if (mLocalThread.isCompleted()){
					onBackupCompleted();
				}else{
					// 等待 本地图片索引线程完成
					WaitLocalThreadStep waitStep = new WaitLocalThreadStep(100);
					waitStep.setId(ID_WAIT_GET_LOCAL_THREAD);
					incompletedSteps.add(waitStep);
				}
				break;
        }
    }
    
    @Override
    public void pause() {
    	// Only a running scanner is told to stop; it checks the flag after each file and each
    	// folder, so the current file is finished first.
    	if (mLocalThread != null && !mLocalThread.isCompleted()){
    		mLocalThread.setStop();
    	}
    	super.pause();
    }
    
    /**
     * Scans the configured folders in the background. It shares uploadCount, uploaded, failed and
     * the upload buffer with the job, and sets mCompleted only after its last path.
     */
    class QueryLocalThread extends Thread{
    	private boolean mCompleted = false;
    	private  ArrayList<String> mPaths;
    	private boolean mStopped = false;
    	
    	public QueryLocalThread(ArrayList<String> paths) {
			this.mPaths = paths;
		}
    	
    	public boolean isCompleted(){
    		return mCompleted;
    	}
    	
    	public void setStop(){
    		mStopped = true;
    	}
    	
		@Override
		public void run() {
	        if (mPaths != null) {
	            for (int i = 0; i < mPaths.size(); i++) {
	                queryLocalPath(mPaths.get(i));
	                // Query 过程中已经知道stop了，就不再检查后面的paths中的文件
	                if (mStopped) {
	                	break;
	                }
	            }
	        }

			// Covers the case where every upload finished before the scan ended, when no step is
			// left to call onBackupCompleted; with uploadCount 0 nothing happens here and the wait
			// step completes the job instead.
			if (uploadCount > 0 && uploaded + failed == uploadCount) {
				onBackupCompleted();
			}
			// Set last, after the completion check, so the step loop sees the scan as done only
			// once every path has been queued.
			mCompleted = true;
		}
		
		 private void queryLocalPath(String path) {
		        File dir = new File(path);
		        // A missing folder is created; a path that is not a directory and cannot be
		        // created is skipped.
		        if (!(dir.isDirectory() || dir.mkdirs())) {
		            return;
		        }
		        File[] files = dir.listFiles();
		        if (files == null) {
		            return;
		        }

		        // 手机DB无数据，直接上传。有数据，查询数据库做过滤
		        boolean isNewDB = SimpleDbHelper.getInstance().isNewDb("1");
		        ArrayList<String> exts = new ArrayList<String>();
		        for (String e : ApiConstants.DEFAULT_PHOTO_EXTENSIONS) {
		            exts.add(e);
		        }
		        if (Settings.getBackupVedioSetting()) {
		            for (String e : ApiConstants.DEFAULT_VEDIO_EXTENSIONS) {
		                exts.add(e);
		            }
		        }
		        
		        // Only regular files directly inside the folder are examined; subfolders are not
		        // scanned.
		        for (File f : files) {
		            if (f != null && f.isFile()) {
		                if (!exts.contains(FileUtils.getFileExtensionName(f.getName()))) {
		                    continue;
		                }
		                // DB非空时，查询本地DB
		                if (!isNewDB) {
		                  int backState = SimpleDbHelper.getInstance().isFileBacked(f.getAbsolutePath(), null);
		                            // 2 表示已备份但数据不安全
		                            if (backState == 2) {
		                                addInsecureFileCount(1);
		                            }
		                            // Any positive state counts as already backed up and is
		                            // skipped; state 2 is first counted as insecure.
		                            if (backState > 0) {
		                                continue;
		                            }
		                }


		                addUploadFile(f.getAbsolutePath());
		            }
		            if (mStopped) {
		                return;
		            }
		        }
		    }
        }

    /**
     * Called from the step loop or the scanner thread. markSuccess forces progress to 100, and the
     * upload total is reported only when something was uploaded.
     */
    private void onBackupCompleted() {
        jobStatus.markSuccess();
        if (uploaded>0){
        	ReportHelper.reportAction(SubEvent.Action.BackupImage, uploaded);
        }

        // 关闭临时文件数据库
        SimpleDbHelper.getInstance().close();
    }

    /**
     * Stored as text in the form "yyyy-MM-dd HH:mm" under lastImagesBackupTime; commit writes
     * synchronously, and this runs after every successful upload.
     */
    private void saveLastBackupTime() {
        // 获得系统当前时间
        String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        SharedPreferences sp = ApiEnvironment.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastImagesBackupTime", curTime);
        editor.commit();
    }

    /**
     * Keeps the job status and the static FamilyAutoSyncService counter equal; called from both
     * the scanner thread and the step loop.
     */
    private void addInsecureFileCount(int add) {
    	int total = jobStatus.getInsecureFileCount() + add;
        jobStatus.setInsecureFileCount(total);
        FamilyAutoSyncService.backupImageInsecureCount = total;
    }

    /**
     * Counts the file even in count-only mode, so the local and need-upload counts are reported
     * without any upload step being created.
     */
    private void addUploadFile(String path){
		uploadCount++;
		jobStatus.setLocalCount(uploadCount);
		jobStatus.setNeedUploadCount(uploadCount);
		if (!mOnlyGetCount){
			mUploadTaskBuffer.add(path);
		}
    }

	/**
	 * Copies and then clears the buffer so each path becomes one step. addFirst puts uploads ahead
	 * of any queued wait step, and the last path found ends up at the front.
	 */
	private void consumeUploadTaskBuffer(){
		if (!mUploadTaskBuffer.isEmpty()){
			List<String> tmpList = new ArrayList<String>();
			tmpList.addAll(mUploadTaskBuffer);
			mUploadTaskBuffer.clear();

			for (String fp : tmpList){
				UploadPhotoFileToCloudStep step = new UploadPhotoFileToCloudStep(0, fp , "1");
				step.setId(ID_UPLOAD_FILES);
				incompletedSteps.addFirst(step);
			}
		}
	}
}
