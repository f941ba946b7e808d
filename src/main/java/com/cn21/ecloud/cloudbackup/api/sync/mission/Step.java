/*
 * Base for one unit of work inside a job: subclasses implement doStep, and execute turns any
 * Exception it throws into a StepResult instead of letting it escape. A disk-full IOException
 * becomes a NotEnoughSpace result, and every other exception goes to onException, which
 * NetworkStep overrides to retry.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import java.io.IOException;
import java.io.Serializable;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public abstract class Step implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	/**
	 * Stays -1 until setId assigns a value.
	 */
	protected int id = -1;

	protected StepStatus stepStatus;

	public Step() {
		stepStatus = new StepStatus();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public StepStatus getStepStatus() {
		return stepStatus;
	}

	public StepResult execute() {
		try {
			return doStep();
		} catch (Exception e) {
			LOGGER.error(e);
			// 磁盘空间不足时单独返回NotEnoughSpace
			if (e instanceof IOException) {
				String msg = e.getMessage();
				// Disk full is detected only by the text ENOSPC in the message, the standard errno
				// name for no space left; a null message skips the check.
				if (msg != null && msg.contains("ENOSPC")) {
					return new StepResult(StepState.NotEnoughSpace);
				}
			}
			return onException(e);
		}
	}

	/**
	 * The default outcome is a result built with false.
	 */
	protected StepResult onException(Exception e){
		return new StepResult(false);
	}

	@Deprecated
	public String messageBeforeExecute() {
		return null;
	}

	protected abstract StepResult doStep() throws Exception;
}
