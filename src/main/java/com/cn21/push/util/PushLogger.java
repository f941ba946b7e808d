/*
 * Routes SDK log lines to logcat, and optionally to a file, behind the PushFlags switches. Each
 * level method returns 0 without logging when logging is off. Otherwise it first mirrors the
 * message to the file when file logging is on, then returns the logcat call's result.
 */
package com.cn21.push.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

public final class PushLogger {

	private static String logFileName = "Cn21Push_v3.8.2_log.txt";
	
	public static int logDebug(final String tag, final String msg) {

		if (!PushFlags.loggingEnabled) return 0;
		
		if(PushFlags.fileLogEnabled){
			writeToFile(tag, msg);
		}
		
		return Log.d(tag, msg);
	}
	
	public static int logInfo(final String tag, final String msg) {
		
		if (!PushFlags.loggingEnabled) return 0;
		
		if(PushFlags.fileLogEnabled){
			writeToFile(tag, msg);
		}

		return Log.i(tag, msg);
	}
	
	public static int logError(final String tag, final String msg) {
		
		if (!PushFlags.loggingEnabled) return 0;
		
		if(PushFlags.fileLogEnabled){
			writeToFile(tag, msg);
		}

		return Log.e(tag, msg);
	}
	
	/**
	 * Gets a stack trace from a Throwable
	 * 
	 * @param tr the throwable whose stack trace is returned
	 */
	public static String getStackTrace(final Throwable tr) {
		return Log.getStackTraceString(tr);
	}
	
	public static void writeToFile(final String tag, final String msg){
		
		try
        {
            if ("mounted".equals(Environment.getExternalStorageState())) {
    			// The file sits in the root of external storage and is only appended to, never
    			// truncated, across calls and processes.
    			File file = new File(Environment.getExternalStorageDirectory(),logFileName);   
    			if(!file.exists()){
    				file.createNewFile();   
    			}
    			BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
    			// Writes one line per call: timestamp, tag, pid, thread name and id, and message,
    			// joined by "----".
    			writer.append(new Timestamp(System.currentTimeMillis()).toString())
    				.append("----")
    				.append(tag)
    				.append("----")
    				.append("Process(" + android.os.Process.myPid() + ")")
    				.append("----")
    				.append("Thread(" + Thread.currentThread().getName() +" , " + Thread.currentThread().getId() +")")
    				.append("----")
    				.append(msg)
    				.append("\n");
    			writer.close();
            } 
        } catch (Exception e){
        	// Failures go straight to Log.d, so a failing write does not loop back into
        	// writeToFile.
        	Log.d("message###ss", e.toString());
        } 
	}
	
	public static void logException(String tag, String message,Exception ex)
	{
	    if (ex == null)
	        return;
	    // Logs at debug level as the message plus toString, without a stack trace; a null
	    // exception logs nothing.
	    logDebug(tag,message + ": " + ex.toString());
	}
	
	public static void logThrowable(String tag, String message,Throwable ex)
    {
        if (ex == null)
            return;
        logDebug(tag,message + ": " + ex.toString());
    }
}
