/*
 * Mirrors one flow-table row: per-account upload and download totals and file counts, network
 * mode, operator, retry count, id and insert time. The copy and add methods lock on the record, so
 * totals can grow from several threads while copies read a consistent set.
 */
package com.cn21.sdk.report.scheduler.model;

public class FlowRecord {
	public String userAccount;
	public String telecomsOperator;
	public String networkAccessMode;
	public String appKey;
	public long uploadDataFlow;
	public int uploadFileCount;
	public long downloadDataFlow;
	public int downloadFileCount;
	public int retryTimes;
	public int id;
	public String insertTime;
	
	synchronized public FlowRecord copy() {
		FlowRecord record = new FlowRecord();
		record.id = this.id;
		record.userAccount = this.userAccount;
		record.telecomsOperator = this.telecomsOperator;
		record.networkAccessMode = this.networkAccessMode;
		record.appKey = this.appKey;
		record.uploadDataFlow = this.uploadDataFlow;
		record.uploadFileCount = this.uploadFileCount;
		record.downloadDataFlow = this.downloadDataFlow;
		record.downloadFileCount = this.downloadFileCount;
		record.retryTimes = this.retryTimes;
		record.insertTime = this.insertTime;
		
		return record;
	}
	
	/**
	 * Adds flow as given; a negative argument lowers the total.
	 */
	synchronized public void addDownloadDataFlow(long flow) {
		this.downloadDataFlow += flow;
	}
	
	synchronized public void addUploadDataFlow(long flow) {
		this.uploadDataFlow += flow;
	}
	
	@Override
	public String toString() {
		// Shows only the network mode and the two totals.
		return "networkAccessMode:" + networkAccessMode + " uploadDataFlow:" + uploadDataFlow + " downloadDataFlow:" + downloadDataFlow;
	}
}
