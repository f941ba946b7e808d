/*
 * Only Success counts as success in StepResult; the other three are separate kinds of non-success.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

/**
 * How a step ended. Retry puts the step back at the head of its job's queue; NotEnoughSpace
 * cancels the whole mission.
 */
public enum StepState {
	Success, Failure, Retry, NotEnoughSpace
}
