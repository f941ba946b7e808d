/*
 * Plain holder of the report switch, the data limits for speed samples and transfer errors, and
 * the reporting and sampling intervals.
 */
package com.cn21.ecloud.bean;

/**
 * The server's answer to an action report: whether reporting is on, and the sampling and
 * reporting settings (intervals in seconds).
 */
public class ActionRptResult {
    public int reportSwitch;
    public long speedSampleDataLimit;
    public long transferErrorDataLimit;
    public long dataReportingInterval;
    public long speedSampleInterval;
}
