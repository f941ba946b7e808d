/*
 * Global switches read by PushLogger: loggingEnabled gates all output, and fileLogEnabled adds
 * file writes.
 */
package com.cn21.push.util;

public class PushFlags {

	public static Boolean loggingEnabled = false;
	
	public static Boolean fileLogEnabled = false;
	
    public static Boolean traceEnabled = false;
	
	public static String currentTag;
	
	public static int currentCode;
	
	public static String currentLabel;
}
