/*
 * Compares a cloud file listing with local files and builds the set of cloud files to download.
 * The constructor flattens each FileInfo into id-keyed maps for name, MD5 and creation date, and
 * keeps the ids in list order. doStep keeps an id unless some local path has a file name matching
 * by FileUtils.compareFileName and an MD5 equal to the cloud one, ignoring case. When the
 * restore-month setting is on, files created more than 30 days ago are dropped as well. The result
 * carries a map of id to name, plus its count.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.image;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.sdk.model.FileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
*获取下载文件的列表
*/
@SuppressWarnings("unchecked")
public class GetDownloadListStep extends Step{
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private ArrayList<Long> idList;

	private HashMap<Long,String> md5HashMap;

	private HashMap<Long,String> nameHashMap;

	private HashMap<Long,String> dateHashMap;

	/**
	 * 本地文件的hash值
	 */
	private HashMap<String,String> localFileHashMap;

	/**
	 * Starts at 3 and drops by one on each doStep run; this class never reads it.
	 */
	public int ttl;
	
	public static final String DOWNLOAD_LIST = "downloadList";
	public static final String DOWNLOAD_COUNT = "downloadCount";
	
	public GetDownloadListStep(ArrayList<FileInfo> cloudFiles, HashMap<String,String> localFileHashMap){
		this.localFileHashMap = localFileHashMap; 
		this.ttl = 3;
		this.md5HashMap=new HashMap<Long, String>();
		this.nameHashMap = new HashMap<Long,String>();
		this.dateHashMap = new HashMap<Long, String>();
		this.idList = new ArrayList<Long>();
		
		for(FileInfo item : cloudFiles){
			idList.add(item.id);
			md5HashMap.put(item.id, item.md5);
			nameHashMap.put(item.id, item.name);
			dateHashMap.put(item.id, item.createDate);

		}
	}

	@Override
	protected StepResult doStep() throws Exception {
		ttl--;
		
		HashMap<Long, String> downloadList = new HashMap<Long,String>();//待下载的cloudid的列表
		
		int count=0;
		
		
		for(Long fileId : idList){
			String fileName = nameHashMap.get(fileId);
			String md5 = md5HashMap.get(fileId);
			String createTimeString= dateHashMap.get(fileId);
			
			// Cloud entries lacking a name, an MD5 or a creation date are never offered for
			// download.
			if(fileName == null || md5 == null || createTimeString == null) continue;
			
			if (Settings.getRestoreMonthSetting()) {
				
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// Dates must match yyyy-MM-dd HH:mm:ss; a ParseException ends doStep with that
				// exception.
				Date createTime=simpleDateFormat.parse(createTimeString);
				// 只恢复30天内的文件
				if (new Date().getTime()-createTime.getTime()>2592000000L) {
					continue;
				}
			}
			
			boolean isdownloaded = false;
			// Each cloud file is checked against every local entry, with no early exit after a
			// match.
			for(String localPath: this.localFileHashMap.keySet()){
				
				String localFileName = FileUtils.getFileName(localPath);
				
				// A local entry whose hash is null never matches, since equalsIgnoreCase(null) is
				// false, so that cloud file is downloaded.
				if(FileUtils.compareFileName(localFileName, fileName) && md5.equalsIgnoreCase(localFileHashMap.get(localPath))){
					//当且仅当本地和云端均存在同名文件且md5值相同时，才认为本地已存在
					isdownloaded = true;
				}
			}
			
			if(!isdownloaded){
				downloadList.put(fileId, fileName);
				count++;
			}
		}
		
		StepResult result = new StepResult(true, "下载文件列表生成完成");
		result.putData(DOWNLOAD_COUNT, count);
		result.putData(DOWNLOAD_LIST, downloadList);
		
		LOGGER.debug("Obtain cloud file info successful.");
		LOGGER.debug("No. of files to download is " + count);
		
		return result;
	}

	@Override
	public String messageBeforeExecute() {
		return "生成下载文件列表";
	}

	
}
