/*
 * Its three public constructors all reduce to a state and a message. The state is final, while the
 * data map stays mutable so putData can add results after construction.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a step hands to its job: success or failure with a message, and named data for the steps
 * that follow. The one-argument form is a failure; true there asks for the step to be retried.
 */
public class StepResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final StepState state;
	private final String message;
	/**
	 * HashMap is Serializable, but the result only serializes if every stored value is
	 * serializable too.
	 */
	private final Map<String, Object> data = new HashMap<String, Object>();

	/**
	 * The result carries no message; for example, new StepResult(false) is a Failure with a null
	 * message.
	 */
	public StepResult(boolean retry) {
		this(retry ? StepState.Retry : StepState.Failure, null);
	}

	public StepResult(boolean success, String message) {
		this(success ? StepState.Success : StepState.Failure, message);
	}

	/**
	 * This is the only way to build NotEnoughSpace, since the boolean forms give only Success,
	 * Failure or Retry.
	 */
	public StepResult(StepState state) {
		this(state, null);
	}

	private StepResult(StepState state, String message) {
		this.state = state;
		this.message = message;
	}

	public boolean isSuccess() {
		return state == StepState.Success;
	}

	public boolean needRetry() {
		return state == StepState.Retry;
	}

	public boolean notEnoughSpace() {
		return state == StepState.NotEnoughSpace;
	}

	public StepState getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public void putData(String key, Object value) {
		data.put(key, value);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	public String toString() {
		return "StepResult [state=" + state + ", message=" + message + "]";
	}
}
