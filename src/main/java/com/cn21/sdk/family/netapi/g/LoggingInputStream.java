/*
 * When ApiConfig.DEBUG is on, copies the bytes returned by the read methods into an in-memory
 * buffer. At end of stream it writes that buffer once, as UTF-8, to both the debug log and the
 * file log. Data passes through to the caller unchanged, and skipped bytes are not recorded.
 */
package com.cn21.sdk.family.netapi.g;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class LoggingInputStream extends FilterInputStream {

    /**
     * Null unless debugging was on at construction, and nulled again after the first dump; every
     * write and the dump itself check it, so null means capture is off.
     */
    private ByteArrayOutputStream dumpBuffer;

    private boolean dumpEnabled = true;

    public LoggingInputStream(InputStream in) {
        super(in);
        if (dumpEnabled && ApiConfig.DEBUG) {
            dumpBuffer = new ByteArrayOutputStream(1024);
        }
    }
	
    public int read() throws IOException {
        try {
	        int ret = super.read();
	        // Only real bytes (0 to 255) are stored; -1 marks end of stream and triggers the
	        // one-time dump.
	        if (ret >= 0) {
	            if (dumpEnabled && dumpBuffer != null) {
	                dumpBuffer.write(ret);
	            }
            }
	        else {
	            dump();
	        }
	        return ret;
		} catch (IOException e) {
        	throw e;
		}
    }

    public int read(byte[] b, int off, int len) throws IOException {
        try {
	        int ret = super.read(b, off, len);
	        if (ret > 0) {
	            if (dumpEnabled&& dumpBuffer != null) {
	                dumpBuffer.write(b, 0, ret);
	            }
	        }
	        else {
	            dump();
	        }
	        return ret;
		} catch (IOException e) {
        	throw e;
		}
    }
    
    public int read(byte[] b) throws IOException {
        // Routed through read(b, off, len) so whole-array reads are captured and dumped the same
        // way.
        return read(b, 0, b.length);
    }

    public long skip(long n) throws IOException {
    	try {
			return super.skip(n);
		} catch (IOException e) {
        	throw e;
		}
    }
    
    void dump() {
        if (dumpEnabled && dumpBuffer != null) {
        	try {
				Logger2.debug("<<", dumpBuffer.toString("UTF-8"));
				Logger2.fileLog("<<", dumpBuffer.toString("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            // Dropping the buffer makes later reads skip capture and makes later dump calls do
            // nothing, so the content is logged only once.
            dumpBuffer = null;
        }
    }
}
