/*
 * Wraps an output stream and, after each write the inner stream accepts, reports the written byte
 * count to every registered FlowListener as upstream (FlowType.UP) traffic. Notification follows
 * the write, so a write that throws is never counted. Closing closes the inner stream and then
 * logs a debug line.
 */
package com.cn21.sdk.cloud.api.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.cn21.sdk.flow.tracking.FlowListener;
import com.cn21.sdk.flow.tracking.FlowType;
import com.cn21.sdk.flow.tracking.TimedFlowTracker;
import com.cn21.sdk.common.log.Logger2;

public final class FlowAccumulatorOutputStream extends FilterOutputStream {
	/**
	 * Null until the first addListener call; writes made before that are forwarded without
	 * notification.
	 */
	private List<FlowListener> listeners;
	private String TAG = "FlowAccumulatorOutputStream";
	private TimedFlowTracker timer = null;

	public FlowAccumulatorOutputStream(OutputStream out) {
		super(out);
	}

	public void addListener(FlowListener listener) {
		if (null == listeners)
			listeners = new ArrayList<FlowListener>(3);

		listeners.add(listener);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		out.write(buffer, offset, count);
		if (count >= 0) {
			if (listeners != null) {
				for (FlowListener listener : listeners)
					listener.onFlow(FlowType.UP, count);
			}
		}
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		out.write(buffer);
		// Counts the whole array length, so an empty array reports 0.
		if (buffer != null && buffer.length >= 0) {
			if (listeners != null) {
				for (FlowListener listener : listeners)
					listener.onFlow(FlowType.UP, buffer.length);
			}
		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);

		if (listeners != null) {
			for (FlowListener listener : listeners)
				listener.onFlow(FlowType.UP, 1L);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (timer != null)
			timer.stopTimer();
		super.finalize();
	}

	@Override
	public void close() throws IOException {

		out.close();
		Logger2.debug(TAG, "close the stream");
	}

}
