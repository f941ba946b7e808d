/*
 * Contract for a typed, closable in-memory log that can be written to a stream and emptied.
 */
package com.cn21.ecloud.logging;

import java.io.OutputStream;

public interface LogSink {

    void addEntry(String tag,String info);

    void close();

    void writeTo(OutputStream os);

    int getType();

    void clear();
}
