/*
 * Groups what one upload sends: device details, flow and config records, and one action record.
 */
package com.cn21.sdk.report.scheduler.model;

import java.util.List;

public class ReportBatch {
	public DeviceInfo2 deviceInfo;
	public List<FlowRecord> flowRecords;
	public List<ConfigRecord> configRecords;
	public ActionRecord actionRecord;
}
