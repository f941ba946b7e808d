/*
 * Holds one job's progress, display messages, result code and a free-form data map. Progress is
 * kept as a double clamped to 0–100 and read back truncated to an int, and setting a success or
 * failure result also forces it to 100. Only the result accessors are synchronized.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 任务的执行状态
 */

public class JobStatus implements Serializable {

    public static final int PROGRESS_MAX = 100;
    public static final int PROGRESS_MIN = 0;

    /**
     * The job not executed
     */
    public static final int RESULT_UNKNOW = 0; 
    public static final int RESULT_RUNNING = 1;
    public static final int RESULT_PAUSE = 2;
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_FAILURE = 4;

    protected String jobName;
    /**
     * Kept as a double so fractional increments from increaseProgress accumulate; getProgress
     * drops the fraction.
     */
    protected double progress;
    protected String message;
    // 最好在界面上一目了然的显示
    protected String localMessage;
    protected int result;

    /**
     * Free-form results keyed by string; putData is protected, so only subclasses and code in this
     * package write to it.
     */
    protected Map<String, Object> dataMap;

    private static final long serialVersionUID = 1L;

    public JobStatus(String jobName) {
        this.jobName = jobName;
        this.progress = PROGRESS_MIN;
        this.message = "准备执行" + jobName;
        this.result = RESULT_UNKNOW;
        dataMap = new HashMap<String, Object>();
    }

    public String getJobName() {
        return jobName;
    }

    public int getProgress() {
        return (int) progress;
    }

    /**
     * Out-of-range values are clamped rather than rejected: 150 becomes 100, -5 becomes 0, and
     * 42.7 is kept and read back as 42.
     */
    public void setProgress(double progress) {
        if (progress < PROGRESS_MIN) {
            this.progress = PROGRESS_MIN;
        } else if (progress > PROGRESS_MAX) {
            this.progress = PROGRESS_MAX;
        } else {
            this.progress = progress;
        }
    }

    protected void increaseProgress(double percent) {
        setProgress(progress + percent);
    }

    public String getMessage() {
        return message;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    public synchronized int getResult() {
        return result;
    }

    protected synchronized void setResult(int result) {
        // Success and failure both fill the bar, so callers never need to set 100 themselves.
        if (result == RESULT_SUCCESS || result == RESULT_FAILURE) {
            setProgress(PROGRESS_MAX);
        }
        this.result = result;
    }

    public void markRunning() {
        setResult(RESULT_RUNNING);
    }

    public void markPause() {
        setResult(RESULT_PAUSE);
    }

    protected void markSuccess() {
        setResult(RESULT_SUCCESS);
    }

    protected void markFailure() {
        setResult(RESULT_FAILURE);
    }

    protected void putData(String key, Object data) {
        dataMap.put(key, data);
    }

    public Object getData(String key) {
        return dataMap.get(key);
    }

    /**
     * 获取（本地）进度信息
     */
    public String getLocalMessage() {
        return localMessage;
    }

    protected void setLocalMessage(String localMessage) {
        this.localMessage = localMessage;
    }

    @Override
    public String toString() {
        return "JobStatus [progress=" + progress + ", result=" + result + ", message=" + message
                + ", localMessage=" + localMessage + "]";
    }
}
