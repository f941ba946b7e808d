/*
 * Static helpers that create size-capped log sinks and append to them when a sink is present.
 * harvest decides from the exception that ended the work whether a finished sink is handed to
 * LogReporter.
 */
package com.cn21.ecloud.logging;

import android.util.Log;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.netapi.exception.ApiException;

public class LogCollectors {

    public static void log(String tag, String text,LogSink collector) {
        if ( collector != null ) {
            collector.addEntry(tag,text);
        }
    }


    public static LogSink create(int type) {
        Logger2.debug("LogCollectors","new logCollector type = " + type);
        // Each sink is capped at 30 * 1024 = 30720 bytes.
        return new BufferedLogSink(30 * 1024,type);
    }

    public static void harvest(LogSink collector,Throwable exception) {
        Logger2.debug("LogCollectors", "harvest log data");
        // Only the two server-side exception types, or no exception at all, lead to a report; any
        // other exception closes and empties the sink instead.
        if ( exception != null && !(exception instanceof ECloudResponseException) && !(exception instanceof ApiException)) {
            if( collector != null ) {
                collector.close();
                collector.clear();
            }
            Logger2.debug("LogCollectors","非服务器异常，忽略");
            return;
        }
        if ( exception != null ) {
            log("exception", Log.getStackTraceString(exception),collector);
        }
        LogReporter.getInstance().report(collector);
        Logger2.debug("LogCollectors","加入上报");
    }
}
