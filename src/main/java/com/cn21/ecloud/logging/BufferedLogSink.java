/*
 * Collects log lines in memory up to a byte budget and dumps them to a stream on demand. addEntry
 * and close share a lock. Once the sink is closed new entries are ignored, but writeTo and clear
 * keep working, so the owner can still flush and empty the buffer.
 */
package com.cn21.ecloud.logging;

import com.cn21.ecloud.utils.DateUtil;

import java.io.OutputStream;

public class BufferedLogSink implements LogSink {

    private long maxBytes;
    private boolean mClosed;
    private final StringBuffer buffer = new StringBuffer();
    private int mType;

    public BufferedLogSink(long maxBytes,int type) {
        this.maxBytes = maxBytes;
        this.mType = type;
    }

    @Override
    public void addEntry(String tag, String text) {
        synchronized (this) {
            if ( mClosed ) {
                return;
            }
            String str = buffer.toString();
            byte[] bts = (str == null) ? null : str.getBytes();
            // The budget is checked before appending, so the buffer can pass maxBytes by one
            // entry: with a 30720-byte budget and 30700 bytes stored, a 100-byte entry is still
            // added. Size is measured in default-charset bytes.
            if ( bts != null && bts.length >= maxBytes ) {
                return;
            }
            //时间
            buffer.append(DateUtil.getCurrentDateTimeMillis());
            buffer.append("\t");
            //tag
            buffer.append(tag);
            buffer.append("\t");
            //content
            buffer.append(text);
            // Each entry is the time, tag and text separated by tabs and ended by \n\r.
            buffer.append("\n\r");
        }
    }

    @Override
    public void close() {
        synchronized (this) {
            mClosed = true;
        }
    }

    @Override
    public void writeTo(OutputStream os) {
        if ( os == null ) {
            return;
        }
        try {
            if(buffer.length() > 0) {
                os.write(buffer.toString().getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void clear() {
        buffer.setLength(0);
    }
}
