/*
 * Wraps a response stream so every byte read or skipped is added to AppState.dataFlow's download
 * count. When both the instance flag and NetApiConfig.DEBUG are on, it also keeps a copy of the
 * bytes read and logs them once as UTF-8 text when the stream reports no more data.
 */
package com.cn21.ecloud.netapi.http;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.netapi.NetApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 充当http响应形式的输入流，日志输出用途
 */
public final class ResponseLoggingInputStream extends FilterInputStream {
	private boolean debugEnabled = true;

	/**
	 * Null when debugging is off. dump sets it to null after logging, so the body is logged at
	 * most once.
	 */
	private ByteArrayOutputStream responseBuffer;

	public ResponseLoggingInputStream(InputStream stream) {
		super(stream);
		if (debugEnabled && NetApiConfig.DEBUG)
			responseBuffer = new ByteArrayOutputStream(1024);
	}

	/**
	 * Lets a caller turn body capture off for this stream while keeping byte counting.
	 */
	public ResponseLoggingInputStream(InputStream stream, boolean debugEnabled) {
		super(stream);
		this.debugEnabled = debugEnabled;
		if (debugEnabled && NetApiConfig.DEBUG)
			responseBuffer = new ByteArrayOutputStream(1024);
	}

	@Override
	public int read() throws IOException {
		int r = super.read();
		if (r >= 0) {
			if (debugEnabled && responseBuffer != null)
				responseBuffer.write(r);
			AppState.dataFlow.commitDownloadBytes(1L);
		} else {
			// 得到最终结果
			dump();
		}
		return r;
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException {
		int bytesRead = super.read(b, off, len);
		// A zero-length request also returns 0 and reaches dump, which logs and drops whatever has
		// been captured so far.
		if (bytesRead > 0) {
			if (debugEnabled && responseBuffer != null) {
				responseBuffer.write(b, off, bytesRead);
			}
			AppState.dataFlow.commitDownloadBytes(bytesRead);
		} else {
			// 得到最终结果
			dump();
		}
		return bytesRead;
	}

	@Override
	public int read(byte b[]) throws IOException {
		// Routing through the three-argument overload keeps counting and capture in one place.
		return read(b, 0, b.length);
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipped bytes count toward download usage but are not captured, so they are missing from
		// the logged body.
		long l = super.skip(n);
		AppState.dataFlow.commitDownloadBytes(l);
		return l;
	}

	void dump() {
		// DEBUG is checked again here, so a buffer is logged only while the global flag is still
		// on.
		if (debugEnabled && responseBuffer != null && NetApiConfig.DEBUG) {
			try {
				Logger2.debug("http-response", responseBuffer.toString("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			responseBuffer = null; // 将缓存内容清空
		}
	}
}
