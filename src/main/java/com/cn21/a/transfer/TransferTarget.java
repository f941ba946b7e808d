/*
 * Abstract base for the target of one transfer, holding its type and byte progress. Every accessor
 * synchronizes on the target, so workers and readers see current values. TransferManager spots
 * duplicate jobs by getType, and TransferTask sets the HttpContext to the request's own.
 */
package com.cn21.a.transfer;

import com.cn21.ecloud.netapi.client.HttpContext;

public abstract class TransferTarget {

	protected int type;
	protected long bytesDone;
	protected long startOffset = 0l;
	/**
	 * There is no setter here; subclasses assign contentLength directly.
	 */
	protected long contentLength = 0l;
	protected long chunkSize;
	protected HttpContext mHttpContext;

	public TransferTarget(int type) {
		this.type = type;
	}

	public synchronized int getType() {
		return type;
	}

	public synchronized long getBytesDone() {
		return bytesDone;
	}

	public synchronized long setBytesDone(long v) {
		return this.bytesDone = v;
	}

	public synchronized void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public synchronized long getStartOffset() {
		return startOffset;
	}

	public synchronized long getContentLength() {
		return contentLength;
	}

	public synchronized void setChunkSize(long chunkSize) {
		this.chunkSize = chunkSize;
	}

	public synchronized long getChunkSize() {
		return chunkSize;
	}

	public synchronized HttpContext getHttpContext() {
		return mHttpContext;
	}

	public synchronized void setHttpContext(HttpContext httpContext) {
		this.mHttpContext = httpContext;
	}

}
