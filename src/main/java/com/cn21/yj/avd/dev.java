/*
 * Declares the Java entry points of two native libraries, ffmpeg and ipcsdk, which the static
 * initializer loads when the class is first initialized. Every method except GetDevList is an
 * instance native, so callers need a dev object, while GetDevList can be called on the class
 * itself. The three open methods return a long, and nearly every other method takes a long as its
 * first argument. The Java side passes no such value itself, so callers must carry the returned
 * long into the later calls. The class holds no Java state of its own.
 */
package com.cn21.yj.avd;

public class dev {
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ipcsdk");
	}

	public native int Init(int type);

	public native int Uninit();

	public native long OpenCamera(String p2p_host, int p2p_port, String uid,
			int p2p_type, String client, int client_type, String alias,
			int video_codec_type, String username, String password, int flag,
			int timeout, int sdkstart);

	public native long OpenCameraByDistribute(String server, String uid,
			String username, String password, int type);
	public native long OpenCameraV2(String gslb_point, String uid,
			String username, String password, int distribtype, int devtype);

	public native int CloseCamera(long ptr);

	public native byte[] GetVideoData(long ptr);

	public native byte[] GetAudioData(long ptr, int mixer);

	public native int QueryRecordStatus(long ptr);

	public native int start_real_play(long ptr, int type);

	public native int stop_real_play(long ptr);

	public native int setRecordState(long ptr, int state);

	public native int VODGetRecordTotalTime(long ptr);

	public native int VODStartPlayRecord(long ptr, String filename);

	public native int VODStopPlayRecord(long ptr);

	public native int VODSeekPlayRecord(long ptr, int starttime);

	public native int VODGetCurrentTimestamp(long ptr);

	public native int VODSearch(long ptr, short type, String start_time,
			String end_time, short requestNum, short beginItem);

	public native int PTZCtrlStandard(long ptr, int control, int speed);

	public native int PTZCtrlPreset(long ptr, int cmd_type, int number);

	public native int PTZZoom(long ptr, int param);

	public native String GetRecrodStatus(long ptr);

	public native String GetSearchData(long ptr);

	public native int StartTalk(long ptr);

	public native int StopTalk(long ptr);

	public native int SendVoiceData(long ptr, byte[] data, int size);

	public native int StartListenIn(long ptr);

	public native int StopListenIn(long ptr);

	public native int set_alarm_status(long ptr, int status);

	public native int set_alarm_sensitivity(long ptr, int type, int val);

	public native int set_alarm_notice_email(long ptr, String email);

	public native int GetEventNotify(long ptr);

	public native int set_camera_osd(long ptr, String osd);

	public native int query_camera_status(long ptr);

	public native String GetWifiInfoData(long ptr);

	public native int GetWifiList(long ptr);

	public native int GetWifiCount(long ptr);

	public native int SetWifi(long ptr, String mSsid, String mKey, int type,
			int mode, int auth, int enc);
	public native int setImgFlip(long ptr, int type);

	public native int VODModifyPassword(long ptr, String password);

	public native int VODGetModifyPasswordResult(long ptr);
	
	public native long VODStartDownload(long ptr, String filename, int startpos, String destname);
	
	/**
	 * VODStartDownload returns a long, and this method and VODStopDownload take a long id next to
	 * ptr.
	 */
	public native byte[] GetVODDownloadData(long ptr, long id);
	
	public native int VODStopDownload(long ptr, long id);
	
	public static native String GetDevList();
}
