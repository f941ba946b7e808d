/*
 * Wraps a response stream in an 8 KB buffer and raises an error when it ends before the expected
 * number of bytes. checkRead adds each bulk read's byte count to bytesRead and, at end of stream,
 * throws IOException if contentLength is still larger than that total. For example, 600 of 1000
 * bytes followed by end of stream throws. A negative contentLength never triggers this check.
 */
package com.cn21.ecloud.glide;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentLengthInputStream extends BufferedInputStream {
    public static ContentLengthInputStream wrap(InputStream stream, long contentLength) {
        return new ContentLengthInputStream(stream, contentLength);
    }

    private final long contentLength;
    private int bytesRead;

    ContentLengthInputStream(InputStream in, long contentLength) {
        super(in, 1024 * 8);
        this.contentLength = contentLength;
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream has ready;
        // with contentLength -1 the first term is negative, so in.available() wins.
        return (int)Math.max(contentLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        return checkRead(super.read());
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return checkRead(super.read(buffer, byteOffset, byteCount));
    }

    private int checkRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if (contentLength - bytesRead > 0) {
            throw new IOException(
                    "Failed to read all expected data"
                            + ", expected: " + contentLength
                            + ", but read: " + bytesRead);
        }
        return read;
    }
}
