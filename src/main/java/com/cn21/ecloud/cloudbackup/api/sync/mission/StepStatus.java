/*
 * Mutable progress record for a step, holding its name, the file being handled, the transfer
 * speed, and the total and completed sizes. A caller can compare the two sizes to get the fraction
 * done: for example, 512 completed of 2048 is a quarter.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import java.io.Serializable;

public class StepStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	private String currentStepName;
	private String fileName;

	private float speed;

	private long contentSize;

	private long completedSize;

	/**
	 * Name and file start as empty strings rather than null, while speed and both sizes start at
	 * 0.
	 */
	public StepStatus() {
		currentStepName = "";
		fileName = "";
		speed = 0;
	}

	public String getCurrentStepName() {
		return currentStepName;
	}

	public void setCurrentStepName(String currentStepName) {
		this.currentStepName = currentStepName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public long getContentSize() {
		return contentSize;
	}

	public void setContentSize(long contentSize) {
		this.contentSize = contentSize;
	}

	public long getCompletedSize() {
		return completedSize;
	}

	public void setCompletedSize(long completedSize) {
		this.completedSize = completedSize;
	}

	/**
	 * Only the name, file and speed appear in the text; the two sizes are left out.
	 */
	@Override
	public String toString() {
		return "StepStatus [currentStepName=" + currentStepName + ", fileName="
				+ fileName + ", speed=" + speed + "]";
	}

}
