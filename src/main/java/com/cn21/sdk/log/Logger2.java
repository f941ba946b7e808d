/*
 * Static logging layer over Android Log, with an optional append-only file log. setDebug either
 * opens every level and enables file logging, or raises the threshold to Log.ASSERT and disables
 * it. Each console method compares the threshold with its own fixed number and returns Log's
 * result, or 0 when suppressed. fileLog appends lines to a file named for the current day under
 * ApiConfig.LOG_PATH. Each line carries a timestamp, the thread name and id, and the tag.
 */
package com.cn21.sdk.log;

import android.text.TextUtils;
import android.util.Log;

import com.cn21.sdk.family.netapi.ApiConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger2
{

    // 时间戳格式
    private static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected SimpleDateFormat initialValue()
        {
            return newTimeFormat();
        }

        protected SimpleDateFormat newTimeFormat()
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };

    /**
     * Gives the per-day file name prefix in yyyy-MM-dd form, one instance per thread.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected SimpleDateFormat initialValue()
        {
            return newDateFormat();
        }

        protected SimpleDateFormat newDateFormat()
        {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    // 日志级别
    private static int logLevel = Log.ASSERT;

    // 是否写入日志文件
    private static volatile boolean fileLogEnabled;

    public static void setDebug(boolean isDebug)
    {
        if (isDebug)
        {
            // 1 is at or below all three thresholds used here (2, 1, 4), so debug, v and warn all
            // print.
            logLevel = 1;
        }
        else
        {
            logLevel = Log.ASSERT;
        }
        fileLogEnabled = isDebug;
    }
    
    public static void setFileLogEnabled(boolean enabled) {
    	fileLogEnabled = enabled;
    }

    /**
     * Returns 0 when the message is suppressed. Level 1 passes this check and the ones in v and warn.
     */
    public static int debug(String tag, String msg)
    {
        // Prints only when the level is 1 or 2; with the default of 7 it returns 0.
        if (logLevel <= 2)
        {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int v(String tag, String msg)
    {
        if (logLevel <= 1)
        {
            return Log.v(tag, msg);
        }
        return 0;
    }

    public static int warn(String tag, String msg)
    {
        // Prints for levels up to 4; the default of 7 still suppresses it.
        if (logLevel <= 4)
        {
            return Log.w(tag, msg);
        }
        return 0;
    }

    public static void fileLog(String tag, String msg)
    {
        if (fileLogEnabled) {
        	// The file name is the day in yyyy-MM-dd form followed by _log.txt, so each day gets
        	// its own file.
        	writeToFile(tag, msg, dateFormat.get().format(new Date()) + "_log.txt");
        }
    }

    private static void writeToFile(String tag, String msg, String fileName)
    {
    	// The flag is read again because setFileLogEnabled can change it between fileLog's check
    	// and this point.
    	if (!fileLogEnabled) return;
    	
        String mLogPath = ApiConfig.LOG_PATH;
        
        // A null or empty LOG_PATH turns writing off without error.
        if (TextUtils.isEmpty(mLogPath)) return;
        
        long tid = Thread.currentThread().getId();
        String tname = Thread.currentThread().getName();

        // LOG_PATH is joined to the file name with no separator, so it needs a trailing separator
        // for the file to land inside that directory.
        File logFile = new File(mLogPath + fileName);
        BufferedWriter logWriter = null;
        try
        {
            // 文件路径不存在则创建
            File pathFile = new File(mLogPath);
            if (!pathFile.exists())
            {
                // The mkdirs result is not checked; if the directory cannot be made, the
                // FileWriter exception is caught below.
                pathFile.mkdirs();
            }

            // Append mode, so each call adds one line to the day's file.
            logWriter = new BufferedWriter(new FileWriter(logFile, true));
            // Line layout: time, tab, space and [thread&id], (tag), tab, message, newline.
            logWriter.write(new StringBuilder(128)
                    .append(timeFormat.get().format(new Date()))
                    .append("\t")
                    .append(" [")
                    .append(tname)
                    .append("&")
                    .append(tid)
                    .append("] ")
                    .append("(")
                    .append(tag)
                    .append(")")
                    .append("\t")
                    .append(msg)
                    .append("\n")
                    .toString());

            logWriter.flush();
        }
        catch (Exception logE)
        {
            // Exceptions are printed and not passed on to the caller.
            logE.printStackTrace();
        }
        finally
        {
            // The writer is null only if opening failed; otherwise close runs even after a failed
            // write.
            if (logWriter != null)
            {
                try
                {
                    logWriter.close();
                }
                catch (IOException ioE)
                {
                    ioE.printStackTrace();
                }
            }
        }
    }
}
