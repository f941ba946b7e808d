/*
 * Starts Wi-Fi provisioning for a camera by choosing one of several configuration libraries from
 * the first three characters of the device code and passing it the SSID and password. Each start
 * method keeps its session object in its own field. stopConfig stops and clears every field that
 * is set, so it only reaches the sessions from the latest starts. A single shared instance comes
 * from getInstance and is created on first call. Paths that create a new Handler need startConfig
 * to run on a thread with a Looper.
 */
package com.cn21.yjwificonfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.company.SmartConfig.ISmartConfig;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.jco.matchcode.MatchCodeUtil;
import com.mediatek.elian.ElianNative;
import com.realtek.simpleconfiglib.SCLibrary;
import com.tplink.libnetconfig.TPNetConfig;

public class WiFiConfigManager {
	private static final String TAG = WiFiConfigManager.class.getSimpleName();
	
	private static WiFiConfigManager instance;

	// 一键配置
	private OneStepWifiConfigurationManager oneStepManager;
	// realtek smartconfig
	private SCLibrary scLibrary;
	
	// ipc厂商
	private Handler handler;
	/**
	 * Kept in a field so the task can re-post itself and so stopConfig can remove it from the
	 * handler.
	 */
	private Runnable runnable;
	// tplink
	private Thread tplinkThread;
	// elian
	private ElianNative elianNative;
	// MatchCode配置
	private MatchCodeUtil matchCodeUtil;

	private WiFiConfigManager() {
	}

	private void startOneStepConfig(Context context, String ssid, String psw) {
		// The one-step manager is built with the masked IP address that BaseUtil derives from the
		// context.
		String bIPAddr = BaseUtil.getMaskIpAddress(context);
		oneStepManager = new OneStepWifiConfigurationManager(context, bIPAddr);
		oneStepManager.startConfig(ssid, psw);
	}

	// smartConfig lib配置wifi
	private void startSmartConfigLib(Context context, String deviceCode,
			String ssid, String psw) {
		scLibrary = new SCLibrary();
		scLibrary.rtk_sc_init();
		scLibrary.TreadMsgHandler = new Handler();
		scLibrary.WifiInit(context);
		scLibrary.rtk_sc_set_packet_type(false);

		// 做相关的功能配置
		SCLibrary.TotalConfigTimeMs = 120 * 1000; // 整个过程持续多久停止
		SCLibrary.OldModeConfigTimeMs = 0; // 使用老模式持续多久
		SCLibrary.ProfileSendRounds = 1; // 每次用的profiles包组发送多少遍

		SCLibrary.ProfileSendTimeIntervalMs = 1000; // 每次profiles包发送之间间隔的时间

		SCLibrary.PacketSendTimeIntervalMs = 0; // 每次Broadcast包发送之间间隔的时间
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")
				&& Build.MODEL.equalsIgnoreCase("G9008")) {
			SCLibrary.PacketSendTimeIntervalMs = 10;// 该机型使用更长的发送间隔
		}
		SCLibrary.EachPacketSendCounts = 1; // 每个包发送的次数

		scLibrary.rtk_sc_reset();
		scLibrary.rtk_sc_set_pin(deviceCode);
		scLibrary.rtk_sc_set_ssid(ssid);
		scLibrary.rtk_sc_set_password(psw);
		scLibrary.rtk_sc_start("", "");
	}

	private void startIpcBroadcast(final String deviceCode, final String ssid,
			final String psw) {
		// This Handler is bound to the calling thread's Looper. Each run sends one round through
		// ISmartConfig and schedules the next one 6000 ms later, repeating until stopConfig
		// removes the callback.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				ISmartConfig.ConfigIPCWifi(deviceCode, ssid, psw, 6);
				handler.postDelayed(runnable, 6000);
			}
		};
		handler.post(runnable);
	}

	private void startTpLinkConfig(final String deviceCode,
			final String ssid, final String psw) {
		try {
			// If building TPNetConfig throws, the exception is only printed and no thread starts.
			final TPNetConfig tpNetConfig = new TPNetConfig(ssid, psw,
					deviceCode);
			
			tplinkThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The loop ends in one of two ways: stopConfig interrupts the thread, or
					// broadcast returns -1 and the thread interrupts itself. Either way the
					// interrupt flag makes the next sleep throw at once, which breaks out of the
					// loop.
					while (!tplinkThread.isInterrupted()) {
						int ret = tpNetConfig.broadcast();
						Log.i(TAG, "tplink wificonfg " + ret);
						if (ret == -1)
							tplinkThread.interrupt();
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {// 中断时结束广播循环
							e.printStackTrace();
							break;
						}
					}
				}
			});
			tplinkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startElianConfig(String deviceCode, String ssid, String psw) {
		
		// When the native library cannot be loaded, nothing starts and elianNative stays null, so
		// stopConfig skips it.
		if (!ElianNative.LoadLib()){
			Log.e(TAG, "qingGuoStartConfig: can't load elianjni lib");
			return;
		}

		elianNative = new ElianNative();

		elianNative.InitSmartConnection(null, 0, 1);
		
		// The device code is joined with a fixed suffix and passed as the extra data of the
		// connection.
		String extraData = deviceCode + ":MTQyNz:2248009:1";

		elianNative.StartSmartConnection(ssid, psw, extraData);
	}
	
	//MatchCode配置
	private void startMatchCodeConfig(String deviceCode,String ssid,String psw){
		matchCodeUtil = new MatchCodeUtil();
		matchCodeUtil.startMatchCode(ssid, psw, deviceCode);
	}

	public static WiFiConfigManager getInstance() {
		if (instance == null)
			instance = new WiFiConfigManager();
		return instance;
	}

	/**
	 * 开始配置wifi
	 * 
	 * @param context
	 * @param deviceCode 摄像头设备号
	 * @param ssid wifi名称
	 * @param psw wifi密码
	 */
	public void startConfig(Context context, String deviceCode, String ssid,
			String psw) {
		Log.i(TAG, "startConfig deviceCode = " + deviceCode +"  ssid = " +ssid );
		int factoryType = -1;

		// 设备号前三位表示厂商
		String factoryCode = deviceCode.length() > 3?deviceCode.substring(0, 3):"";
		switch(factoryCode){
		case "3CG":
			factoryType = 9;
			break;
		case "3DH":
			factoryType = 3;
			break;
		case "3HC":
			factoryType = 10;
			break;
		case "3HK":
			factoryType = 1;
			break;
		case "3QG":
			factoryType = 5;
			break;
		case "3SD":
			factoryType = 0;
			break;
		case "3SY":
			factoryType = 7;
			break;
		case "3TP":
			factoryType = 4;
			break;
		case "3YS":
			factoryType = 2;
			break;
		case "4QG":
			factoryType = 8;
			break;
		case "6SD":
			factoryType = 6;
			break;
		default:
			factoryType = -1;
			break;
		}
		
		// Factory types share provisioning methods by group: 0 to 2 use one-step, 3 a repeating
		// broadcast, 4 the TPNetConfig thread, 5 ElianNative, 6 and 7 SCLibrary, and 8 to 10
		// MatchCodeUtil.
		switch (factoryType) {
		// 一键配置
		case 0:
		case 1:
		case 2:
			startOneStepConfig(context, ssid, psw);
			break;
		// ipc厂商通用
		case 3:
			startIpcBroadcast(deviceCode, ssid, psw);
			break;
		// tplink
		case 4:
			startTpLinkConfig(deviceCode, ssid, psw);
			break;
		// elian
		case 5:
			startElianConfig(deviceCode, ssid, psw);
			break;
		// smartConfig lib
		case 6:
		case 7:
			startSmartConfigLib(context, deviceCode, ssid, psw);
			break;
		// MatchCode
		case 8:
		case 9:
		case 10:
			startMatchCodeConfig(deviceCode, ssid, psw);
			break;

		default:
			// 暂未支持其它厂商，先调一键配置
			startOneStepConfig(context, ssid, psw);
			Log.e(TAG, "未知设备厂商");
			break;

		}
	}

	/**
	 * Each session is stopped and its field nulled, so a second call, or a call with nothing
	 * started, does nothing more.
	 */
	public void stopConfig() {
		Log.i(TAG, "stopConfig");
		
		if (oneStepManager != null) {
			oneStepManager.stopConfig();
			oneStepManager = null;
		}
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		if (tplinkThread != null) {
			tplinkThread.interrupt();
			// Blocks the calling thread, polling every millisecond, until the broadcast thread has
			// left its loop. An interrupt of the caller here is printed and the wait goes on.
			while (tplinkThread.isAlive()) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			tplinkThread = null;
		}
		if (elianNative != null) {
			elianNative.StopSmartConnection();
			elianNative = null;
		}
		if (scLibrary != null) {
			scLibrary.rtk_sc_stop();
			scLibrary.rtk_sc_exit();
			scLibrary = null;
		}
		
		if(matchCodeUtil != null){
			matchCodeUtil.stopMatchCode();
			matchCodeUtil = null;
		}
	}
}
