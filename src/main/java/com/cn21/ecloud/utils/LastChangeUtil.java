/*
 * Parses a LastChange from an XML response body, and formats a count of seconds as a clock-style
 * duration.
 */
package com.cn21.ecloud.utils;

import com.cn21.ecloud.analysis.LastChangeHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.LastChange;

public class LastChangeUtil {
	
	public static LastChange parseLastChange(String body) {
		LastChange v = null;
		try{
			final LastChangeHandler handler = new LastChangeHandler();
			ResponseParser2.parseXml(handler, body);
			// Returns null unless the handler reports success; any exception while parsing also
			// gives null.
			if (handler.succeeded()) {
				v = handler.lastChange;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return v;
	}
	
	public static String formatDuration(long duration) {
		final long hour = duration / 3600;
		final long left_hour = duration % 3600;
		final long minute = left_hour / 60;
		final long second = left_hour % 60;
		
		// Each part is padded to two digits: 3725 gives '01:02:05'. Hours are not capped, so
		// 360000 gives '100:00:00'.
		return (hour < 10 ? "0" + hour : "" + hour) + ':'
			+ (minute < 10 ? "0" + minute : "" + minute) + ':'
			+ (second < 10 ? "0" + second : "" + second);
	}
}
