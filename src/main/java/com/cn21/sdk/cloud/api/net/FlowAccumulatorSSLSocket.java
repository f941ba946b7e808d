/*
 * Wraps an SSLSocket so that every stream obtained from it counts traffic into one tracker owned
 * by this socket. Each getInputStream or getOutputStream call wraps the delegate's stream in a new
 * flow-accumulating stream with that tracker as its listener. Closing shuts the delegate first and
 * then flushes the tracker.
 */
package com.cn21.sdk.cloud.api.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

import com.cn21.sdk.flow.tracking.AdvancedFlowTracker;
import com.cn21.sdk.flow.tracking.FlowListener;
import com.cn21.sdk.common.log.Logger2;
import com.cn21.sdk.common.net.socket.SSLSocketDelegate;

public class FlowAccumulatorSSLSocket extends SSLSocketDelegate {

	/**
	 * Shared by all streams this socket hands out, so their reads and writes add into the same
	 * totals.
	 */
	private FlowListener flowCounter=new AdvancedFlowTracker("FlowAccumulatorSSLSocketWrapper");
	
	public FlowAccumulatorSSLSocket(SSLSocket socket) {
		super(socket);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		InputStream inputStream = super.getInputStream();
		FlowAccumulatorInputStream flowStream=new FlowAccumulatorInputStream(inputStream);
		if(null!=flowCounter)
		{
			flowStream.addListener(flowCounter);
		}
		return flowStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		OutputStream outputStream = super.getOutputStream();
		FlowAccumulatorOutputStream flowStream=new FlowAccumulatorOutputStream(outputStream);
		if(null!=flowCounter)
			flowStream.addListener(flowCounter);
		return flowStream;
	}

	@Override
	public synchronized void close() throws IOException {
		super.close();
		// The instanceof check guards the cast, since flush exists only on AdvancedFlowTracker.
		if(null!=flowCounter && flowCounter instanceof AdvancedFlowTracker)
			((AdvancedFlowTracker)flowCounter).flush();
		Logger2.debug("FlowAccumulatorSSLSocketWrapper", "close the socket");
	}

}
