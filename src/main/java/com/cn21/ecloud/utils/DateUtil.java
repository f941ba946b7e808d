/*
 * Formats and parses dates and short durations using per-thread reusable formatter and builder
 * objects, and turns a 'yyyy-MM-dd HH:mm:ss' string into a short or long relative label. Every
 * formatting or parsing method takes its thread's single SimpleDateFormat and applies its own
 * pattern first, because all calls on that thread share the object and it keeps the last pattern
 * set. The relative-label methods parse with parseDateTime, measure the gap to the current time in
 * seconds, and try the minutes, hours, yesterday and calendar-date forms in that order.
 */
package com.cn21.ecloud.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 *  线程隔离的DateFormat对象
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>(){
		// Each thread gets its own SimpleDateFormat on its first get(); its starting pattern never
		// matters, since every method here applies a pattern before using it.
		@Override
		protected SimpleDateFormat initialValue() {
			return createDateFormat();
		}
		protected SimpleDateFormat createDateFormat() {
			return new SimpleDateFormat();
		}
	};

	/** 线程隔离的DecimalFormat对象 */
	private static final ThreadLocal<DecimalFormat> decimalFormatHolder = new ThreadLocal<DecimalFormat>(){
		@Override
		protected DecimalFormat initialValue() {
			return createDecimalFormat();
		}
		protected DecimalFormat createDecimalFormat() {
			return (DecimalFormat)NumberFormat.getInstance(Locale.US); 
		}
	};

	/** 线程隔离的StringBuilder对象 */
	private static final ThreadLocal<StringBuilder> builderHolder = new ThreadLocal<StringBuilder>(){
		// Every get() goes through resetAndGet, so a caller receives this thread's builder emptied
		// of earlier content.
		public StringBuilder get() {
			return resetAndGet();
		}
		@Override
		protected StringBuilder initialValue() {
			return createBuilder();
		}
		protected StringBuilder createBuilder() {
			return new StringBuilder();
		}
		public StringBuilder resetAndGet() {
			final StringBuilder builder = super.get();
			//reset
			builder.setLength(0);//不需要去调用trimToSize因为sb会重复使用
			return builder;
		}
	};

	/** 获取当前日期 */
	public static String getCurrentDate() {
		return formatNow("yyyy-MM-dd");
	}

	/** 获取当前日期和时间 */
	public static String getCurrentDateTime() {
		return formatNow("yyyy-MM-dd HH:mm:ss");
	}

	/** 获取当前毫秒级的日期和时间 */
	public static String getCurrentDateTimeMillis() {
		return formatNow("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 *  格式化当前日期时间
	 */
	public static String formatNow(String p) {
		// applyPattern must run before format on each call, because another method on this thread
		// may have left a different pattern on the shared instance.
		final SimpleDateFormat sdf = dateFormatHolder.get();
		sdf.applyPattern(p);
		return sdf.format(new Date());
	}

	/**
	 *  格式化时间戳
	 */
	public static String formatMillis(String p, long currentTimeMillis) {
		final SimpleDateFormat sdf = dateFormatHolder.get();
		sdf.applyPattern(p);
		return sdf.format(new Date(currentTimeMillis));
	}

	/** 解析日期时间 格式yyyy-MM-dd HH:mm:ss */
	public static Date parseDateTime(String date) {
		return parseWithPattern(date, "yyyy-MM-dd HH:mm:ss");
	}
	/** 解析日期 格式yyyy-MM-dd */
	public static Date parseDate(String date) {
		return parseWithPattern(date, "yyyy-MM-dd");
	}

	public static Date parseWithPattern(String date, String p) {
		final SimpleDateFormat sdf = dateFormatHolder.get();
		sdf.applyPattern(p);
		Date sd = null;
		try {
			// On a ParseException the trace is printed and null is returned, which is why
			// friendlyTimeShort and friendlyTimeLong test the result for null.
			sd = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sd;
	}

	/** 格式化日期时间 */
	public static String formatDateTime(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}
	/** 格式化日期 */
	public static String formatDate(Date date, String p) {
		final SimpleDateFormat sdf = dateFormatHolder.get();
		sdf.applyPattern(p);
		return sdf.format(date);
	}

	/** 格式化时间戳 */
	public static String formatTimestamp(long ts, String p) {
		return formatDate(new Date(ts), p);
	}
	
	/**
	 *  比较两个日期的先后
	 *  @return 相等为0，后者大为-1，前者大为1
	 */
	public static int compareDates(Date d1, Date d2) {
		final long t1 = d1.getTime();
		final long t2 = d2.getTime();
		if (t1 > t2) {
			return 1;
		} else if (t1 == t2) {
			return 0;
		} else {
			return -1;
		}
	}

	/** 将毫秒级持续时间转换为字符串 */
	public static String millisToString(long millis){
		// The sign is kept apart and the work is done on the absolute value, e.g. -65000 ms gives
		// totalSecs 65, minutes 1, secs 5 and the text '-1:05'.
		final boolean negative = millis < 0;
		millis = Math.abs(millis);
		long totalSecs = millis / 1000;
		int secs = (int) (totalSecs % 60);
		long totalMinutes = totalSecs / 60;
		int minutes = (int) (totalMinutes % 60);
		long hours = totalMinutes / 60;
		final DecimalFormat df = decimalFormatHolder.get();
		df.applyPattern("00");
		final StringBuilder sb = builderHolder.get();
		// Hours appear only when at least one full hour remains, and minutes are then padded:
		// 3725000 ms gives hours 1, minutes 2, secs 5, so '1:02:05'. Otherwise minutes stay
		// unpadded, as in '2:05'.
		if (hours > 0) {
			sb.append(negative ? "-" : "")
				.append((int) hours)
				.append(":")
				.append(df.format(minutes))
				.append(":")
				.append(df.format(secs));
		} else {
			sb.append(negative ? "-" : "")
				.append(minutes)
				.append(":")
				.append(df.format(secs));
		}
		final String result = sb.toString();
		// The per-thread builder is cleared after its text is copied out, so it holds nothing
		// between calls.
		sb.setLength(0);
		return result;
	}

	/**
	 *  判断两个日期是否在同一天
	 */
	public static boolean isSameDay(Date d1, Date d2) {
		// Year, month and day-of-month are read from calendars in the device's default time zone.
		final Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		final Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
			&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
			&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 *  友好时间短格式格式化输出<br>
	 *  如果是今年的，其他时间显示如下：<br>
	 *  刚刚<br>
	 *  42分钟前<br>
	 *  8小时前<br>
	 *  昨天 11:42<br>
	 *  03-12 02:20<br>
	 *  此格式仅考虑显示效果和用户友好度，不遵循任何标准<br>
	 */
	public static String friendlyTimeShort(String date) {
		// Null or empty input gives an empty string, and an unparseable string is returned
		// unchanged.
		if(TextUtils.isEmpty(date)) return "";
		final Date d = parseDateTime(date);
		if (d == null) return date;
		final Date now = new Date();

		// diff is the number of whole seconds from the parsed time to now. A time in the future is
		// returned as given, and, for example, a diff of 2700 gives '45分钟前'.
		long diff = (now.getTime() - d.getTime()) / 1000;// 秒
		if (diff < 0) return date;
		if (diff < 60) return "刚刚";
		if (diff < 3600) return String.format("%d分钟前", diff / 60);

		final Calendar nCal = Calendar.getInstance();
		nCal.setTime(now);
		final Calendar dCal = Calendar.getInstance();
		dCal.setTime(d);
		boolean sameYear = nCal.get(Calendar.YEAR) == dCal.get(Calendar.YEAR);
		// Month and day are compared only when the year matches, so 'today' means the same
		// calendar day in the default zone; a time 7300 s earlier today gives '2小时前'.
		boolean sameDay = sameYear && nCal.get(Calendar.MONTH) == dCal.get(Calendar.MONTH) && nCal.get(Calendar.DATE) == dCal.get(Calendar.DATE);

		if (sameDay)
			return String.format("%d小时前", diff / 3600);
		final Calendar dAddCal = Calendar.getInstance();
		dAddCal.setTime(d);
		// Adding one day to the parsed time and comparing it with today marks any time on the
		// previous calendar day as yesterday, even across the end of a month or year.
		dAddCal.add(Calendar.DATE, 1);
		final boolean yesterday = DateUtil.isSameDay(now, dAddCal.getTime());
		if (yesterday)
			return "昨天 " + DateUtil.formatDate(d, "HH:mm");
		if (sameYear)
			return formatDate(d, "MM-dd HH:mm");
		// A time from an earlier year is shown as the original input string.
		return date;
	}
	
	/**
	 *  友好时间长格式格式化输出<br>
	 *  如果是今年的，其他时间显示如下：<br>
	 *  刚刚<br>
	 *  42分钟前<br>
	 *  8小时前<br>
	 *  昨天<br>
	 *  03月12日 02:20<br>
	 *  此格式仅考虑显示效果和用户友好度，不遵循任何标准<br>
	 */
	public static String friendlyTimeLong(String date) {
		// Uses the same steps as friendlyTimeShort. Only the labels differ: yesterday drops the
		// time, and earlier years are formatted with the year instead of returning the input.
		if(TextUtils.isEmpty(date)) return "";
		final Date d = parseDateTime(date);
		if (d == null) return date;
		final Date now = new Date();

		long diff = (now.getTime() - d.getTime()) / 1000;// 秒
		if (diff < 0) return date;
		if (diff < 60) return "刚刚";
		if (diff < 3600) return String.format("%d分钟前", diff / 60);

		final Calendar nCal = Calendar.getInstance();
		nCal.setTime(now);
		final Calendar dCal = Calendar.getInstance();
		dCal.setTime(d);
		boolean sameYear = nCal.get(Calendar.YEAR) == dCal.get(Calendar.YEAR);
		boolean sameDay = sameYear && nCal.get(Calendar.MONTH) == dCal.get(Calendar.MONTH) && nCal.get(Calendar.DATE) == dCal.get(Calendar.DATE);

		if (sameDay)
			return String.format("%d小时前", diff / 3600);
		final Calendar dAddCal = Calendar.getInstance();
		dAddCal.setTime(d);
		dAddCal.add(Calendar.DATE, 1);
		final boolean yesterday = DateUtil.isSameDay(now, dAddCal.getTime());
		if (yesterday)
			return "昨天";
		if (sameYear)
			return formatDate(d, "MM月dd日 HH:mm");
		return formatDate(d, "yyyy年MM月dd日 HH:mm");
	}
}
