/*
 * Static helpers for the video player: read the screen orientation, format a signed millisecond
 * duration as a clock string, and check whether any network is connected. formatTime reuses one
 * DecimalFormat and one StringBuilder per thread, held in ThreadLocals.
 */
package com.cn21.ijkplayer.video;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PlayerUtils {
	
	/**
	 * Locale.US keeps the digits ASCII on any device, and formatTime re-applies its pattern on
	 * each call because the instance is shared by every caller on its thread.
	 */
	private final static ThreadLocal<DecimalFormat> decimalFormatHolder = new ThreadLocal<DecimalFormat>() {  
        protected DecimalFormat createFormat() {
            return (DecimalFormat) NumberFormat.getInstance(Locale.US);  
        }  
        @Override  
        protected DecimalFormat initialValue() {
            return createFormat();  
        }  
	};
    
	private static final StringBuilder createBuilder() {
		return  new StringBuilder();
	}
	
	// 每次 get() 都返回已清空的 StringBuilder
	private final static ThreadLocal<StringBuilder> stringBuilderHolder = new ThreadLocal<StringBuilder>() {
		@Override
		protected StringBuilder initialValue() {
			return createBuilder();
		}

		@Override
		public StringBuilder get() {
			StringBuilder builder = super.get();
			builder.setLength(0);
			return builder;
		}
	};

	public static int getOrientation(Context mContext)
	{
		try {
			// A null context, or any exception while reading the configuration, falls back to
			// portrait.
			if( mContext != null )
				return mContext.getResources().getConfiguration().orientation;
			else
				return Configuration.ORIENTATION_PORTRAIT;
		} catch ( Exception e ) {
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}
	
	/**
	 * 格式化成 H:MM:SS的形式
	 */
	public static String formatTime(long millisecond) {
		boolean negative = false;
		if (millisecond < 0) {
			negative = true;
		}
		millisecond = Math.abs(millisecond);
		// For example, 3725000 ms gives second 5, minute 2 and hour 1, printed as 1:02:05, while
		// -65000 ms gives hour 0 and so prints -1:05 with unpadded minutes; hours are not capped
		// at 24.
		int second = (int) (millisecond / 1000 % 60);
		int minute = (int) (millisecond / 1000 / 60 % 60);
		int hour = (int) (millisecond / 1000 / 60 / 60);
		String time = null;
		DecimalFormat decimalFormat = decimalFormatHolder.get();
		decimalFormat.applyPattern("00");
		StringBuilder out = stringBuilderHolder.get();
		if (hour > 0) {
			out.append(negative ? "-" : "").append(hour).append(":")
					.append(decimalFormat.format(minute));
		} else {
			out.append(negative ? "-" : "").append(minute);
		}
		out.append(":").append(decimalFormat.format(second));
		time = out.toString();
		out.setLength(0);
		return time;
	}
	

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		
		if( mgr == null) return false;
		
		try {
			// Returns true at the first network that reports connected; a missing service, a null
			// array or any thrown exception all yield false.
			NetworkInfo[] nis = mgr.getAllNetworkInfo();
			if(nis != null)
			{
				for(int i=0;i<nis.length;i++)
				{
					if(nis[i].isConnected())
					{
						return true;
					}
				}
			}
		} catch (Exception e) {

		}
	
		return false;
	}
}
