/*
 * Wraps an input stream and reports each read that returns data to every registered FlowListener
 * as downstream (FlowType.DOWN) traffic, passing on the count the inner stream returned. Listeners
 * are added through addListener and receive calls in the order they were added. With none
 * registered, the stream only forwards calls. Closing closes the inner stream and then logs a
 * debug line.
 */
package com.cn21.sdk.cloud.api.net;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.cn21.sdk.flow.tracking.FlowListener;
import com.cn21.sdk.flow.tracking.FlowType;
import com.cn21.sdk.flow.tracking.TimedFlowTracker;
import com.cn21.sdk.common.log.Logger2;

public final class FlowAccumulatorInputStream extends FilterInputStream {
	/**
	 * Created lazily on the first addListener call, so it stays null and reads skip notification
	 * until a listener is added.
	 */
	private List<FlowListener> listeners;
	private String TAG = "FlowAccumulatorInputStream";
	private TimedFlowTracker timer = null;

	public FlowAccumulatorInputStream(InputStream in) {
		super(in);
	}

	public void addListener(FlowListener listener) {
		if (null == listeners)
			listeners = new ArrayList<FlowListener>(3);

		listeners.add(listener);
	}

	@Override
	public int read() throws IOException {
		int ret = in.read();
		if (ret >= 0) {
			if (null != listeners) {
				for (FlowListener listener : listeners)
					listener.onFlow(FlowType.DOWN, 1L);
			}
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int ret = in.read(buffer, offset, length);
		// A result of -1 (end of stream) reports nothing, but a zero-byte read still notifies each
		// listener with a count of 0.
		if (ret >= 0) {
			if (null != listeners) {
				for (FlowListener listener : listeners)
					listener.onFlow(FlowType.DOWN, ret);
			}
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int ret = in.read(buffer);
		if (ret >= 0) {
			if (null != listeners) {
				for (FlowListener listener : listeners)
					listener.onFlow(FlowType.DOWN, ret);
			}
		}
		return ret;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		long ret = in.skip(byteCount);
		if (ret >= 0) {
			if (null != listeners) {
				for (FlowListener listener : listeners)
					listener.onFlow(FlowType.DOWN, 1L);
			}
		}
		return ret;
	}

	@Override
	protected void finalize() throws Throwable {
		if (timer != null)
			timer.stopTimer();
		super.finalize();
	}

	@Override
	public void close() throws IOException {

		in.close();
		Logger2.debug(TAG, "close the stream");
	}

}
