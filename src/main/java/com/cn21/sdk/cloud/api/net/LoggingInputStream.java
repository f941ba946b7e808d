/*
 * Tees bytes read through it into an in-memory buffer. On the first read that returns no data, it
 * logs the collected text as UTF-8 at debug and trace levels under one tag. It then drops the
 * buffer, so each stream logs at most once.
 */
package com.cn21.sdk.cloud.api.net;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.common.log.Logger2;

/**
 * Copies the bytes read into a buffer (debug builds only) and logs them once
 * the end of the stream is reached.
 */
public final class LoggingInputStream extends FilterInputStream {

	private ByteArrayOutputStream buffer;
	private boolean enabled = true;

	public LoggingInputStream(InputStream in) {
		super(in);
		if (this.enabled && AppConfig.DEBUG) {
			// 1024 is only the initial capacity, and the whole body is held in memory until dump.
			this.buffer = new ByteArrayOutputStream(1024);
		}

	}

	@Override
	public int read() throws IOException {
		int ret = super.read();
		if (ret >= 0) {
			if (this.enabled && this.buffer != null) {
				this.buffer.write(ret);
			}

		} else {
			dump();
		}

		return ret;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int ret = super.read(buffer, offset, length);
		// Any result of 0 or less calls dump, so a zero-length read also logs and discards what
		// has been collected so far.
		if (ret > 0) {
			if (this.enabled && this.buffer != null) {
				this.buffer.write(buffer, offset, ret);
			}
		} else {
			dump();
		}

		return ret;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return super.skip(byteCount);
	}

	void dump() {
		if (this.enabled && this.buffer != null) {
			try {
				Logger2.debug("http-response-sdk",
						this.buffer.toString("UTF-8"));
				Logger2.trace("http-response-sdk",
						this.buffer.toString("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// With the buffer null, later reads stop collecting and further dump calls do nothing.
			this.buffer = null;
		}

	}
}
