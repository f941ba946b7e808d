/*
 * Restores contacts from the cloud by chaining steps: afterStepDone runs after each step, picks
 * the finished step by its id, keeps that step's data in fields, updates jobStatus progress and
 * message, and queues the next step. The order is: read local contacts, fetch cloud vCards, parse
 * them, stop the contact watcher, compare local with cloud, write the missing contacts, recount
 * local contacts, then restart the watcher. A failed step marks the job failed and adds no new
 * step. No further steps are added when the cloud has no vCards or nothing needs writing.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.CompareLocalAndCloudContactsStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.GetCloudContactVCardStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.GetLocalContactCountStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.ParseVCardsStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.ReadLocalContactsToContactHoldersStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.StartOrStopWatcherStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.WriteContactHoldersToLocalStep;
import com.obvetor.vcard.ContactHolder;

import java.util.List;
import java.util.Map;

public class RestoreContact extends AbstractJob {
	private static final long serialVersionUID = 1L;

	/**
	 * Each step gets one of these ids, and afterStepDone matches it against currentStep.getId().
	 * ID_START_WATCHING_CONTACTS has no branch there, so when it completes only the local message
	 * is updated.
	 */
	private static final int ID_READ_LOCAL_CONTACT = 1;
	private static final int ID_GET_CLOUD_CONTACT_VCARDS = 2;
	private static final int ID_PARSE_VCARDS = 3;
	private static final int ID_COMPARE_LOCAL_AND_CLOUD_CONTACT = 4;
	private static final int ID_WRITE_ADDITIONAL_CONTACT_TO_DATABASE = 5;
	private static final int ID_GET_LOCAL_CONTACT_COUNT = 6;
	private static final int ID_STOP_WATCHING_CONTACTS = 7;
	private static final int ID_START_WATCHING_CONTACTS = 8;

	/**
	 * Filled by the read-local and parse steps, then both are handed to the compare step.
	 */
	private Map<String, ContactHolder> localContactHolderMap;
	private List<ContactHolder> cloudContactHolders;
	
	private int remoteContactCount;
	private int localContactCount;
	/**
	 * Number of contacts the compare step returned for writing; it also feeds the progress text
	 * and the restore report.
	 */
	private int needCommintContactCount;

	public RestoreContact(String jobAccount) {
		super(jobAccount);
	}
	
	@Override
	protected void prepareNewJob() {
		// Only the first step is queued here; afterStepDone queues every later step once the
		// previous one reports.
		ReadLocalContactsToContactHoldersStep step = new ReadLocalContactsToContactHoldersStep();
		step.setId(ID_READ_LOCAL_CONTACT);
		incompletedSteps.add(step);
		Logger2.writeToFile(getClass().getName(), "ID_READ_LOCAL_CONTACT 准备读取本地联系人并转为ContactHolder", Logger2.backupLogPath);
	}

	@Override
	protected void afterStepDone(StepResult result) {
		// Every step's message is copied to jobStatus first, whichever branch follows.
		jobStatus.setLocalMessage(result.getMessage());
		if(currentStep.getId() == ID_READ_LOCAL_CONTACT){
			if(!result.isSuccess()){
				jobStatus.markFailure();
			}else{
				jobStatus.setProgress(10.0d);
				localContactHolderMap = (Map<String, ContactHolder>)result.getData("contactHolderMap");
				
				// Counted before anything is written, so this is the pre-restore local total that
				// is reported when no write happens.
				localContactCount = localContactHolderMap.keySet().size();
				Logger2.writeToFile(getClass().getName(), "ID_READ_LOCAL_CONTACT 读取本地联系人并转为ContactHolder成功, 本地数量："
						+ localContactCount + "， 进度 10%", Logger2.backupLogPath);
				
				Logger2.writeToFile(getClass().getName(), "ID_GET_CLOUD_CONTACT_VCARDS 准备开始", Logger2.backupLogPath);
				GetCloudContactVCardStep step = new GetCloudContactVCardStep();
				step.setId(ID_GET_CLOUD_CONTACT_VCARDS);
				incompletedSteps.add(step);
			}
		}else if(currentStep.getId() == ID_GET_CLOUD_CONTACT_VCARDS){
			if(!result.isSuccess()){
				jobStatus.markFailure();
			}else{
				Logger2.writeToFile(getClass().getName(), "ID_GET_CLOUD_CONTACT_VCARDS 成功，进度20%", Logger2.backupLogPath);
				jobStatus.setProgress(20.0d);
				String cloudVCardString = (String)result.getData("cloudContactVCards");
				// An empty or null vCard string means the cloud has no contacts: the counts are
				// set with remote 0 and no parse step is queued.
				if(!TextUtils.isEmpty(cloudVCardString)){
					ParseVCardsStep step = new ParseVCardsStep(cloudVCardString);
					step.setId(ID_PARSE_VCARDS);
					// Put at the front so it runs next, ahead of anything already waiting in
					// incompletedSteps.
					incompletedSteps.addFirst(step);
					jobStatus.setMessage("读取云端数据...");
					Logger2.writeToFile(getClass().getName(), "ID_PARSE_VCARDS 准备解析云端数据...", Logger2.backupLogPath);
				}else{
					jobStatus.setLocalCount(localContactCount);
					jobStatus.setRemoteCount(0);
					Logger2.writeToFile(getClass().getName(), "ID_GET_CLOUD_CONTACT_VCARDS 成功. 云端没通讯录,不需要下载", Logger2.backupLogPath);
				}
			}
		}else if(currentStep.getId() == ID_PARSE_VCARDS){
			if(!result.isSuccess()){
				jobStatus.markFailure();
			}else{
				jobStatus.setProgress(30.0d);
				cloudContactHolders = (List<ContactHolder>)result.getData("contactHolders");
				remoteContactCount = cloudContactHolders.size();
				Logger2.writeToFile(getClass().getName(), "ID_PARSE_VCARDS 完成，云端数量："
						+ remoteContactCount + "，进度30%", Logger2.backupLogPath);
				
				// The stop-watcher step goes to the front to run next, and the start-watcher step
				// goes to the end. The compare, write and recount steps are each pushed to the
				// front later, so they run between the two.
				StartOrStopWatcherStep stopWatcherStep = new StartOrStopWatcherStep(true);
				stopWatcherStep.setId(ID_STOP_WATCHING_CONTACTS);
				incompletedSteps.addFirst(stopWatcherStep);
				
				StartOrStopWatcherStep startWatcherStep = new StartOrStopWatcherStep(false);
				startWatcherStep.setId(ID_START_WATCHING_CONTACTS);
				incompletedSteps.add(startWatcherStep);
				Logger2.writeToFile(getClass().getName(), "ID_STOP_WATCHING_CONTACTS 准备", Logger2.backupLogPath);
			}
		}else if(currentStep.getId() == ID_STOP_WATCHING_CONTACTS){
			Logger2.writeToFile(getClass().getName(), "ID_STOP_WATCHING_CONTACTS 完成。", Logger2.backupLogPath);
			Logger2.writeToFile(getClass().getName(), "ID_COMPARE_LOCAL_AND_CLOUD_CONTACT 准备对比本地和云端差异", Logger2.backupLogPath);
			
			// The stop-watcher result is not checked; the comparison is queued either way, using
			// the fields saved by the read and parse steps.
			CompareLocalAndCloudContactsStep compareStep = new CompareLocalAndCloudContactsStep(localContactHolderMap, cloudContactHolders);
			compareStep.setId(ID_COMPARE_LOCAL_AND_CLOUD_CONTACT);
			incompletedSteps.addFirst(compareStep);
		}else if(currentStep.getId() == ID_COMPARE_LOCAL_AND_CLOUD_CONTACT){
			if(!result.isSuccess()){
				jobStatus.markFailure();
			}else{
				jobStatus.setProgress(40.0d);
				 List<ContactHolder> filteredContactHolders = 
						 (List<ContactHolder>)result.getData("filteredContactHolders");
				// The size of the compare step's filtered list becomes both the download count in
				// jobStatus and needCommintContactCount.
				needCommintContactCount = filteredContactHolders.size();
				jobStatus.setNeedDownloadCount(needCommintContactCount);
				Logger2.writeToFile(getClass().getName(), "ID_COMPARE_LOCAL_AND_CLOUD_CONTACT 对比本地和云端差异完成,需要更新的数量:"
						+ needCommintContactCount + "，进度40%", Logger2.backupLogPath);
				
				// With zero contacts to write, the final counts are set here and no write or
				// recount step is queued, so the restore report in the recount branch is not sent.
				if(needCommintContactCount > 0){
					WriteContactHoldersToLocalStep saveStep = new WriteContactHoldersToLocalStep(filteredContactHolders, jobStatus);
					saveStep.setId(ID_WRITE_ADDITIONAL_CONTACT_TO_DATABASE);
					incompletedSteps.addFirst(saveStep);
					// The progress text starts at 0 of the total; the write branch below sets it
					// to the total of the total.
					jobStatus.setMessage("正在恢复通讯录（" + "0/" + needCommintContactCount + "）");
					
					Logger2.writeToFile(getClass().getName(), "对比后，需要恢复数据，总共记录数：" + needCommintContactCount,
							Logger2.backupLogPath);
					Logger2.writeToFile(getClass().getName(), "ID_WRITE_ADDITIONAL_CONTACT_TO_DATABASE 准备",
							Logger2.backupLogPath);
				}else{
					Logger2.writeToFile(getClass().getName(), "对比后，不需要恢复数据", Logger2.backupLogPath);
					jobStatus.setLocalCount(localContactCount);
					jobStatus.setRemoteCount(remoteContactCount);
				}
			}
		}
		else if(currentStep.getId() == ID_WRITE_ADDITIONAL_CONTACT_TO_DATABASE){
			if(!result.isSuccess()){
				jobStatus.markFailure();
			}else{
				jobStatus.setMessage("正在恢复通讯录（" + needCommintContactCount + "/" + needCommintContactCount + "）");
				GetLocalContactCountStep getLocalCountStep = new GetLocalContactCountStep();
				getLocalCountStep.setId(ID_GET_LOCAL_CONTACT_COUNT);
				// The local total is read again only after a successful write, so it is taken
				// after the additions.
				incompletedSteps.addFirst(getLocalCountStep);
				Logger2.writeToFile(getClass().getName(), "ID_WRITE_ADDITIONAL_CONTACT_TO_DATABASE 完成",
						Logger2.backupLogPath);
				Logger2.writeToFile(getClass().getName(), "ID_GET_LOCAL_CONTACT_COUNT 准备读取本地记录", Logger2.backupLogPath);
			}
		}else if(currentStep.getId() == ID_GET_LOCAL_CONTACT_COUNT){
			// The report is sent with the planned write count, whether or not the recount
			// succeeded.
			ReportHelper.reportAction(SubEvent.Action.RestoreContact, needCommintContactCount);
			
			if(!result.isSuccess()){
				// If the recount fails, the local count is set to remoteContactCount. For example,
				// 120 parsed cloud contacts gives a local count of 120.
				jobStatus.setLocalCount(remoteContactCount);
			}else{
				int newLocalCount = (Integer)result.getData("localContactCount");
				jobStatus.setLocalCount(newLocalCount);
				Logger2.writeToFile(getClass().getName(), 
						"ID_GET_LOCAL_CONTACT_COUNT 读取本地记录完成，记录数：" + newLocalCount, Logger2.backupLogPath);
			}
			// The remote count is set in both outcomes.
			jobStatus.setRemoteCount(remoteContactCount);
		}
	}
}
