/*
 * Reports the bytes received and sent by an app uid. It uses TrafficStats, and where that reports
 * UNSUPPORTED, it reads the first line of the uid's tcp_rcv or tcp_snd file under /proc/uid_stat.
 * Each reader returns -1 when neither source gives a number.
 */
package com.cn21.ecloud.utils;

import android.net.TrafficStats;

import com.cn21.common.log.Logger2;

import java.io.IOException;
import java.io.RandomAccessFile;

public class TrafficStatsUtil {
	
	/**
	 * 获取指定uid的接收和发送流量
	 */
	public static long getTotalTraffic(int uid){
		final long rcvTraffic = getRcvTraffic(uid);
		final long sndTraffic = getSndTraffic(uid);
		// Returns -1 only when both directions gave -1; otherwise the two values are added.
		if(-1 == rcvTraffic && -1 == sndTraffic) return -1;
		else return rcvTraffic + sndTraffic;
	}
	
	/**
	 * 获取流量信息，以byte为单位
	 * 系统不支持时从/proc/uid_stat读取，失败返回-1
	 */
	public static long getRcvTraffic(int uid){
		long rcvTraffic = TrafficStats.getUidRxBytes(uid);
		// The file is read only when TrafficStats cannot answer. A missing file, an empty line or
		// non-numeric text is logged and ends in -1, and the file is closed in finally either way.
		if(TrafficStats.UNSUPPORTED == rcvTraffic){// UNSUPPORTED
			final String tcpRcvFile = "/proc/uid_stat/" + uid + "/tcp_rcv";
			RandomAccessFile fReader = null;
			try {
				fReader = new RandomAccessFile(tcpRcvFile, "r");
				final String content = fReader.readLine();
				final long tt = Long.parseLong(content);
				Logger2.debugFormat("TrafficInfo", "rcvTraffic: %s", tt);
				return tt;
			} catch (Exception e) {
				Logger2.warn("TrafficInfo", "getRcvTraffic on exception with", e);
			}finally{
				if(null != fReader){
					try {
						fReader.close();
					} catch (IOException ignore) {}
				}
			}
			return -1;
		}
		return rcvTraffic;
	}
	
	public static long getSndTraffic(int uid){
		long sndTraffic = TrafficStats.getUidTxBytes(uid);
		// Uses the same fallback as getRcvTraffic, reading the tcp_snd file instead.
		if(TrafficStats.UNSUPPORTED == sndTraffic){// UNSUPPORTED
			final String tcpSndFile = "/proc/uid_stat/" + uid + "/tcp_snd";
			RandomAccessFile fReader = null;
			try {
				fReader = new RandomAccessFile(tcpSndFile, "r");
				final String content = fReader.readLine();
				final long tt = Long.parseLong(content);
				Logger2.debugFormat("TrafficInfo", "sndTraffic: %s", tt);
				return tt;
			} catch (Exception e) {
				Logger2.warn("TrafficInfo", "getSndTraffic on exception with", e);
			}finally{
				if(null != fReader){
					try {
						fReader.close();
					} catch (IOException ignore) {}
				}
			}
			return -1;
		}
		return sndTraffic;
	}
	
}
