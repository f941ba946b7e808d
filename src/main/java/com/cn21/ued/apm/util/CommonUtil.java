/*
 * Collects static helpers used across the SDK: string, map and byte checks, HmacSHA1 hex signing,
 * map-to-JSON conversion, time parsing and formatting, stack-trace text and screen-size
 * measurement. Shared state lives in UedConstants: syncServerTime stores a server-minus-client
 * offset in deltaBetweenServerAndClientTime, which currentServerTime, adjustToServerTime and
 * formatTimestamp add to client clock values, so they are only as accurate as the last sync.
 * getScreenSizeInches caches its result in UedConstants.ScreenSizeInches and PlatformData. Most
 * helpers catch their own errors, log them through Logger2 using stackTraceToString, and return a
 * fallback value instead of throwing.
 */
package com.cn21.ued.apm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cn21.ued.apm.data.PlatformData;
import com.cn21.ued.apm.data.UedConstants;
import com.cn21.ued.apm.util.log.Logger2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class CommonUtil {
	private final static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	/**
	 * Log tag passed to Logger2 for every message this class writes.
	 */
	private static String TAG = "uxSDK";

	/**
	 * 方法isKnownNetState 
	 * describe:判断手机网络是否是已知网络
	 *
	 * @return 是否为已知网络
	 */
	public static boolean isKnownNetState(String netstate){
		// Null counts as unknown; any other string except the three sentinel values, including an
		// empty one, counts as known.
		if (netstate!=null) {
			if ("NO_PERMISSION".equals(netstate)||
				"NO_NET".equals(netstate)||
				"UNKNOWN".equals(netstate)) {
				return false;
			}
			return true;
		}
		return false;
	}
	   
	
	public static boolean isIpAddress(String str){
		String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
		Pattern pattern = Pattern.compile(regex);
		// Pattern.matcher throws on a null str, so callers must pass a non-null value.
		if (pattern.matcher(str).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 检查给定的字符串是否只有数字构成
	 *
	 * @param str
	 * @return is digitsOnly
	 */
	public static boolean isDigitsOnly(String str) {
		// TextUtils.isEmpty rejects null and empty text first; without it the pattern [0-9]* would
		// accept an empty string.
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Only ASCII 0-9 pass, so signs, decimal points and spaces make the result false.
		String regex = "[0-9]*";
		Pattern pattern = Pattern.compile(regex);
		if (!pattern.matcher(str).matches()) {
			return false;
		}
		return true;
	}

	public static boolean isBlankOrNull(String s) {
		// Whitespace-only strings count as blank because of trim; isBlankTrimmed applies the same
		// test.
		if (s == null || s.trim().length() < 1)
			return true;
		return false;
	}

	/**
	 * 描述:计算HmacSHA1并返回小写十六进制字符串，出错时返回空字符串
	 *
	 * @param value
	 * @param key
	 * @return
	 */
	public static String hmacSha1(String value, String key) throws Exception {
		String type = "HmacSHA1";
		try {
			// getBytes uses the platform default charset for both key and value, so non-ASCII
			// input is signed as bytes of that charset.
			byte[] keyBytes = key.getBytes();
			SecretKeySpec key1 = new SecretKeySpec(keyBytes, type);
			Mac mac = Mac.getInstance(type);
			mac.init(key1);
			byte[] rawHmac = mac.doFinal(value.getBytes());
			StringBuilder sb = new StringBuilder();
			// Each of the 20 MAC bytes becomes two lowercase hex chars, giving a 40-character
			// string.
			for (byte b : rawHmac) {
				sb.append(byteToHex(b));
			}
			return sb.toString();
		} catch (Throwable e) {
			Logger2.error(TAG,stackTraceToString(e));
			return "";
		}
	}

	/**
	 * 描述:将一个字节转换为两位小写十六进制字符串
	 *
	 * @param b
	 * @return
	 */
	private static String byteToHex(byte b) {
		try {
			char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
			char[] tempArr = new char[2];
			int mod = 0x0f;
			// The mask strips sign extension: for (byte)0xAB, b >>> 4 on the promoted int is
			// 0x0FFFFFFA, masked to 0xA giving 'a', and b & 0x0f gives 'b', so the result is "ab".
			int tempInt = (b >>> 4) & mod;
			tempArr[0] = Digit[tempInt];
			tempInt = b & mod;
			tempArr[1] = Digit[tempInt];
			return new String(tempArr);
		} catch (Throwable e) {
			Logger2.error(TAG,stackTraceToString(e));
			return "";
		}
	}

	public static String toJsonString(Map map) {
		try {
			JSONObject jsonObj = new JSONObject();
			// Each entry is put separately, so a JSONException from one value (such as a NaN
			// double) drops only that entry; a null map or null key throws outside the inner catch
			// and makes the whole method return an empty string.
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				try {
					jsonObj.put(entry.getKey().toString(), entry.getValue());
				} catch (JSONException e) {
					Logger2.error(TAG,"getJsonString:" + stackTraceToString(e));
				}
			}
			return jsonObj.toString();
		} catch (Throwable e) {
			Logger2.error(TAG,"getJsonString:" + stackTraceToString(e));
			return "";
		}
	}

	public static String stripControlChars(String str, String def) {
		if (str == null || str.length() == 0) {
			return def;
		}
		str = str.trim();
		// Trimming runs first, then these five control characters are removed anywhere: "  a\tb\n
		// " becomes "ab"; whitespace-only input gives an empty string, not def.
		str = str.replaceAll("\r|\n|\t|\b|\f", "");
		return str;
	}

	public static String replaceAllPattern(String str, String after, String regex) {
		if (str == null || str.length() == 0) {
			// Null or empty input gives null; otherwise the text is trimmed before replaceAll, so
			// after is a replacement string in which dollar signs and backslashes are special.
			return null;
		}
		str = str.trim();
		str = str.replaceAll(regex, after);
		return str;
	}

	public static String formatTimestamp(long times) {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared;
		// output uses fixed GMT+8 regardless of the device zone, after adding the server offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//x小时差，北京时间时区为：GMT+8
		Date date = new Date(times + UedConstants.deltaBetweenServerAndClientTime);
		return sdf.format(date);
	}

	public static boolean isMapEmpty(Map map) {
		if (map == null) {
			return true;
		}
		try {
			// Any failure while reading the size is treated as empty.
			return map.entrySet().size() == 0;
		} catch (Exception e) {
			Logger2.error(TAG,stackTraceToString(e));
		} catch (Throwable e) {
			Logger2.error(TAG,stackTraceToString(e));
		}
		return true;
	}

	public static boolean isBlankTrimmed(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmptyBytes(byte[] a) {
		return a == null || a.length == 0;
	}

	public static String trimOrDefault(String s, String defaultValue) {
		try {
			// Only null or empty input gets the default; whitespace-only input trims to an empty
			// string.
			if (s == null || s.length() == 0) {
				return defaultValue;
			}
			return s.trim();
		} catch (Exception e) {
			Logger2.error(TAG,stackTraceToString(e));
		} catch (Throwable e) {
			Logger2.error(TAG,stackTraceToString(e));
		}
		return defaultValue;
	}

	/**
	 * 取当前服务端时间
	 *
	 * @return long
	 */
	public static long currentServerTime() {
		return System.currentTimeMillis() + UedConstants.deltaBetweenServerAndClientTime;
	}

	/**
	 * 矫正到服务端时间
	 *
	 * @return long
	 */
	public static long adjustToServerTime(Long clientTime) {
		// Unboxing a null clientTime throws NullPointerException, which nothing here catches.
		return clientTime.longValue() + UedConstants.deltaBetweenServerAndClientTime;
	}

	/**
	 * 描述:客户端与服务端时间同步
	 *
	 * @param serverTime
	 */
	public static void syncServerTime(String serverTime) {
		// Because this starts at 0, any failure below stores 0 and discards the previous offset.
		long deltaBetweenServerAndClientTime = 0;
		try {
			// Expects RFC 1123 style text with English day and month names and a zone name;
			// Locale.ENGLISH makes name parsing independent of the device language.
			SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// If the server text parses to 5000 ms later than the device clock, the stored offset
			// is 5000 and currentServerTime adds 5 s to every reading.
			deltaBetweenServerAndClientTime = format.parse(serverTime).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			Logger2.error(TAG,"ParseException:" + stackTraceToString(e));
		} catch (AssertionError e) {
			Logger2.error(TAG,"AssertionError:" + stackTraceToString(e));
		} catch (Throwable e) {
			Logger2.error(TAG,"Throwable:" + stackTraceToString(e));
		}
		// The offset logged here is the old one, since the assignment comes after this line.
		Logger2.info(TAG,"------> UedApplicaionData.deltaBetweenServerAndClientTime :" + UedConstants.deltaBetweenServerAndClientTime);
		UedConstants.deltaBetweenServerAndClientTime = deltaBetweenServerAndClientTime;
	}

	/**
	 * 描述:将yyyyMMddHHmmss格式的时间字符串解析为时间戳，出错时返回0
	 *
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static long parseTimeString(String timeStr) {
		long date;
		try {
			// Unlike formatTimestamp, this uses the device default zone and applies no server
			// offset; text that fails to parse returns 0.
			SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			date = currentTimeFormat.parse(timeStr).getTime();
		} catch (ParseException e) {
			Logger2.error(TAG,"createTimeStringForLong出错\n" + e);
			date = 0;
		}
		return date;
	}

	/**
	 * 描述:将时间戳字符串格式化为yyyyMMddHHmmss格式，出错时返回null
	 *
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTimeFromMillis(String timeStrMillis) {
		String date;
		try {
			// Non-numeric or null text throws NumberFormatException, caught below, giving null;
			// the result uses the device zone and no server offset.
			long timeMillis = Long.valueOf(timeStrMillis);
			SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			date = currentTimeFormat.format(new Date(timeMillis));
		} catch (Exception e) {
			Logger2.error(TAG,"createTimeStringLongForString出错\n" + e);
			date = null;
		}
		return date;
	}

	/**
	 * 描述:将异常堆栈信息转换成字符串
	 *
	 * @return
	 */
	public static String stackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		try {
			// Autoflush PrintWriter over an in-memory StringWriter; toString still works after
			// close, and a null e fails inside the try, so the result is empty.
			PrintWriter pw = new PrintWriter(writer, true);
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
			writer.flush();
			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * 方法getScreenSizeInches
	 * describe:得到屏幕的物理尺寸（单位：英寸）
	 *
	 * @return 物理尺寸（单位：英寸）
	 */
	public static double getScreenSizeInches(Activity act) {
		//缓存屏幕物理尺寸（单位：英寸）
		if (UedConstants.ScreenSizeInches != 0) {
			// A stored 0 means not yet measured, so a failed measurement is retried on the next
			// call.
			return UedConstants.ScreenSizeInches;
		}
		try {
			// 屏幕宽度（像素）
			int screenWidth;
			// 屏幕高度（像素）
			int screenHeight;

			WindowManager windowManager = act.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// API 17+ getRealSize gives the full panel including system bars; API 14-16 call the
			// hidden getRawWidth and getRawHeight by reflection; older versions fall back to
			// DisplayMetrics, which may leave out decoration areas.
			if (Build.VERSION.SDK_INT >= 17) {
				Point point = new Point();
				display.getRealSize(point);
				screenWidth = point.x;
				screenHeight = point.y;
			} else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				screenWidth = (Integer) mGetRawW.invoke(display);
				screenHeight = (Integer) mGetRawH.invoke(display);
			} else {
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			}
			// Diagonal = sqrt((w/xdpi)^2 + (h/ydpi)^2): 1080x1920 at 480 dpi gives 2.25 and 4.0
			// inches, sqrt(21.0625) = 4.589, rounded to 4.6.
			float x = (screenWidth / dm.xdpi) * (screenWidth / dm.xdpi);
			float y = (screenHeight / dm.ydpi) * (screenHeight / dm.ydpi);
			UedConstants.ScreenSizeInches = roundDecimal(Math.sqrt(x + y), 1);
			Logger2.debug(TAG,"屏幕的物理尺寸:(英寸)" + UedConstants.ScreenSizeInches);
			//缓存到配置类中
			PlatformData.setScreenSizeInches(UedConstants.ScreenSizeInches);
		} catch (Throwable t) {
			// A null act or a failed reflective call lands here; if this happens before the size
			// is stored, the cached field stays 0 and 0 is returned.
			Logger2.error(TAG,stackTraceToString(t));
		}
		return UedConstants.ScreenSizeInches;
	}

	/**
	 * 四舍五入
	 *
	 * @param f
	 * @param decimalDigit
	 * @return
	 */
	private static double roundDecimal(double f, int decimalDigit) {
		// new BigDecimal(double) keeps the exact binary value and HALF_UP rounds that value: 4.589
		// with decimalDigit 1 becomes 4.6.
		BigDecimal b = new BigDecimal(f);
		return b.setScale(decimalDigit, BigDecimal.ROUND_HALF_UP).doubleValue();
	}


}
