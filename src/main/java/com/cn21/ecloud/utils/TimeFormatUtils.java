/*
 * Turns a date string into a relative "time ago" label. The string is parsed with the caller's
 * format, and the elapsed milliseconds are placed into second, minute, hour, day, month or year
 * buckets. The to* helpers derive each unit by chained integer division starting from seconds.
 */
package com.cn21.ecloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式处理
 * 
 */
public class TimeFormatUtils {

	/**
	 * 格式化相对时间
	 * 
	 * @param format 日期格式
	 * @param strDate 日期字符串
	 * @return 相对时间描述，解析失败返回 null
	 */
	public static String formatRelativeTime(SimpleDateFormat format, String strDate) {
		Date date = null;
		try {
			date = format.parse(strDate);
		} catch (Exception e) {
			CommonUtils.logException(e);
			// A parse failure is logged and gives null, not an exception.
			return null;
		}

		// A future date gives a negative delta, which falls in the first bucket and is clamped to
		// 1 second.
		long delta = System.currentTimeMillis() - date.getTime();
		
		if (delta < 1L * 60000L) {
			// 距离当前时间不足一分钟，显示为“X秒前”
			long seconds = toSeconds(delta);
			return (seconds <= 0 ? 1 : seconds) + "秒前";
		}
		if (delta < 60L * 60000L) {
			// 距离当前时间不足一个小时，显示为“X分钟前”
			long minutes = toMinutes(delta);
			return (minutes <= 0 ? 1 : minutes) + "分钟前";
		}
		if (delta < 24L * 60L * 60000L) {
			// 距离当前时间不足一天，显示为“X小时前”
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours) + "小时前";
		}
		
		// Any delta from 24 up to 48 hours gives the fixed "yesterday" label, whatever the
		// calendar day.
		if (delta < 2L * 24L * 60L * 60000L) {
			// 两天内显示为“昨天”
			return "昨天";
		}

		if (delta < 30L * 24L * 60L * 60000L) {
			// 距离当前时间不足30天，显示为“X天前”
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + "天前";
		}
		
		// The limit is 336 days (28 × 12). Months are days / 30, so 45 days gives 1 and 335 days
		// gives 11.
		if (delta < 28L * 24L * 60L * 60000L * 12L) {
			// 距离当前时间不足336天，显示为“X个月前”
			long months = toMonths(delta);
			return (months <= 0 ? 1 : months) + "个月前";
		}
		// From 336 to 364 days, years computes to 0 and is clamped to 1, so 340 days shows as one
		// year.
		long years = toYears(delta);
		return (years <= 0 ? 1 : years) + "年前";
	}

  private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	/**
	 * A year counts as 365 days, so leap days are ignored.
	 */
	private static long toYears(long date) {
		return toDays(date) / 365L;
	}
}
