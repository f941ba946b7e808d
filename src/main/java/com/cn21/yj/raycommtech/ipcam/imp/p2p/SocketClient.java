/*
 * Wraps a native camera SDK object of type dev so that each SocketClient instance drives one
 * remote device. The devJNI wrapper is static and shared by every instance, while the device
 * handle in iDeviceHandle belongs to each instance. init() creates the wrapper and runs Init. Each
 * open method creates its own fresh wrapper and stores the returned handle. Most other methods
 * forward that handle plus their arguments to one native call and pass the result back.
 * closecamera releases the handle and uninit clears the wrapper. Most methods return 0, or null
 * for object results, when no handle is open.
 */
package com.cn21.yj.raycommtech.ipcam.imp.p2p;

import com.cn21.yj.avd.dev;

/**
 *
 *         Socket操作封装
 */
public class SocketClient {

    // 云台转动 START
    public static int COM_AVD_DEV_CTRL_PTZ_STOP = -1; // 停止全部转动
    public static int COM_AVD_DEV_CTRL_PTZ_RIGHT = 4;
    public static int COM_AVD_DEV_CTRL_PTZ_UP = 2;
    public static int COM_AVD_DEV_CTRL_PTZ_LEFT = 6;
    /**
     * This has no initializer, so it holds Java's default 0. Like the other command values in this
     * class it is public static and not final, so any code can reassign it for every instance.
     */
    public static int COM_AVD_DEV_CTRL_PTZ_DOWN;
    // 云台转动 END

    public static dev devJNI = null; // 设备底层SDK封装类
    public static int ERR_NO_SERVER = 9998;  // 服务器错误
    public static int ERR_NO_CAMERA = 9999;  // 连接错误
    /**
     * This static counter is shared by all instances; within this class only close() writes it,
     * setting it back to 0.
     */
    public static int sumSize = 0;

    /**
     * The constructor stores these, and only opencamera reads them; the ddns and distribute
     * variants take their own connection arguments and do not read or update these fields.
     */
    private String deviceUid = null;
    private String ddnsServer = null;
    private String strUsername = null;
    private String strPassword = null;
    /**
     * Handle of the opened device
     */
    public long iDeviceHandle = 0;

    /**
     * This only stores the four values, and no native call is made until one of the open methods
     * runs.
     */
    public SocketClient(String m_ddnsServer, String m_deviceUid, String m_strUsername, String m_strPassword) {
        ddnsServer = m_ddnsServer;
        deviceUid = m_deviceUid;
        strUsername = m_strUsername;
        strPassword = m_strPassword;
    }

    /**
     * Releases this instance's handle. The result is 0 both when nothing is open and when
     * CloseCamera fails, so the return value alone cannot tell those cases apart; any nonzero
     * native result counts as success. The shared devJNI wrapper is left in place.
     */
    public int closecamera() {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]The devcie what will be closed has not opened.");
            return 0;
        }

        // Close device access point
        int nCloseResult = devJNI.CloseCamera(iDeviceHandle);

        // The handle is cleared only on success, so after a failed close it stays set, and calling
        // this again retries CloseCamera with the same handle.
        if (0 == nCloseResult) {
            System.out.println("[ERROR]JNI wrapper call CloseCamera failed.");
        } else {
            System.out.println("[INFO]JNI wrapper call CloseCamera success.");
            iDeviceHandle = 0;
        }

        return nCloseResult;
    }

    // common
    public long opencamera(int channel, int channelcount) {
        // Every call replaces the shared static wrapper with a new dev object, for all instances,
        // and does not call Init on it; a wrapper that init() had set up is dropped here.
        devJNI = new dev();

        // Uses the server, uid and credentials given to the constructor, with the zero and null
        // arguments passed as fixed values. The returned handle overwrites whatever handle this
        // instance held before.
        iDeviceHandle = devJNI.OpenCamera(ddnsServer, 0, null, 0, null, 0, deviceUid, 0, strUsername, strPassword, channel, 0, channelcount);

        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]JNI wrapper call OpenCamera failed.");
            return 0;
        } else {
            System.out.println("[INFO]JNI wrapper call OpenCamera success.");
        }
        // The result is a 1/0 status, not the handle; callers read iDeviceHandle for the handle
        // itself.
        return 1;
    }

    // ddns设备
    public long opencamerabyddns(String m_ddnsServer, String m_deviceUid, String m_strUsername, String m_strPassword, int channel, int channelcount) {
        // Replaces the wrapper in the same way as opencamera, but the connection values come from
        // the arguments instead of the constructor fields.
        devJNI = new dev();
        iDeviceHandle = devJNI.OpenCameraV2(m_ddnsServer, m_deviceUid, m_strUsername, m_strPassword, channel, channelcount);

        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]JNI wrapper call OpenCameraV2 failed.");
            return 0;
        } else {
            System.out.println("[INFO]JNI wrapper call OpenCameraV2 success.");
        }
        return 1;
    }

    // distribute方式打开设备
    public long opencamerabydistribute(String m_ddnsServer, String m_deviceUid, String m_strUsername, String m_strPassword, int channelcount) {
        // Follows the same pattern as the other open variants, but takes no channel argument and
        // passes only the channel count.
        devJNI = new dev();

        iDeviceHandle = devJNI.OpenCameraByDistribute(m_ddnsServer, m_deviceUid, m_strUsername, m_strPassword, channelcount);

        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]JNI wrapper call OpenCameraV2 failed.");
            return 0;
        } else {
            System.out.println("[INFO]JNI wrapper call OpenCameraV2 success.");
        }
        return 1;
    }

    // 初始化SDK
    public int init() {
        // devJNI is static and shared by every instance, so Init runs only while no wrapper exists
        // yet. If opencamera or another open variant left a wrapper in place, this returns
        // 1 without calling Init.
        if (null == devJNI) {
            devJNI = new dev();
        } else {
            return 1;
        }

        // Only an exact 1 counts as success. On failure the new wrapper is cleared, so the
        // next init() call retries Init.
        if (1 != devJNI.Init(4)) {
            System.out.println("[ERROR]Device JNI wrapper call init failed.");
            devJNI = null;
            return 0;
        } else {
            System.out.println("[INFO]Device JNI wrapper call init success.");
        }
        return 1;
    }

    // 反初始化SDK
    public int uninit() {
        // devJNI is not checked here, so calling this before any wrapper exists throws
        // NullPointerException. The wrapper is cleared afterwards, so a later init() runs Init
        // again.
        if (1 != devJNI.Uninit()) {
            System.out.println("[ERROR]Device JNI wrapper call Uninit failed.");
            return 0;
        } else {
            System.out.println("[INFO]Device JNI wrapper call Uninit success.");
            devJNI = null;
            return 1;
        }
    }

    // 获取录制状态
    String GetRecordStatus() {
        // This guard is repeated in most methods below: nothing is sent to the wrapper unless this
        // instance holds a handle and devJNI exists. Otherwise the method logs and returns 0, or
        // null here, so a 0 result can mean either not open or a native failure. This method and
        // QueryRecordStatus have package access only.
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return null;
        }

        return devJNI.GetRecrodStatus(iDeviceHandle);
    }

    // 查询设备录制状态
    int QueryRecordStatus() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.QueryRecordStatus(iDeviceHandle);
    }

    // 设置录制状态
    public int setRecordState(int status) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The status goes to the native call unchanged and its result is returned as is; unlike
        // setImgFlip, a 0 result is not logged.
        return devJNI.setRecordState(iDeviceHandle, status);

    }

    // 设置camera的翻转
    public int setImgFlip(int flip) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        int nResult = devJNI.setImgFlip(iDeviceHandle, flip);
        // Only 0 is logged as failure, and the native value is returned unchanged in both cases.
        if (0 == nResult) {
            System.out.println("[ERROR]Device JNI wrapper call setImgFlip failed.");
        }

        return nResult;
    }

    // 获取视频码流
    public byte[] getvideostream() {
        // This method has no guard, so it must run only after a successful open. A null devJNI
        // throws NullPointerException, and a 0 handle is passed straight to the native call.
        byte[] vidstrm = devJNI.GetVideoData(iDeviceHandle);
        return vidstrm;
    }

    // 获取音频码流
    public byte[] getaudiostream() {
        // Has the same precondition as getvideostream; the fixed 640 is passed to GetAudioData on
        // every call.
        byte[] audstrm = devJNI.GetAudioData(iDeviceHandle, 640);

        return audstrm;
    }

    // 发送语音数据
    public int sendvoicedata(byte[] senddata) {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle does not init.");
            return 0;
        }

        // senddata must not be null because its length is read here, and the whole array is sent.
        // The native return value is passed back, so 0 is the result both when no handle is open
        // and when sending fails.
        int nSendLen = devJNI.SendVoiceData(iDeviceHandle, senddata, senddata.length);

        if (0 == nSendLen) {
            System.out.println("[ERROR]Device process send voice data failed.");
            return 0;
        }
        return nSendLen;
    }

    // 启动语音通话
    public int startvoice() {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle does not init.");
            return 0;
        }

        // This pairs with stopvoice. Both need an open handle and return the native value, where 0
        // is logged as failure.
        int nStartResult = devJNI.StartTalk(iDeviceHandle);
        if (0 == nStartResult) {
            System.out.println("[ERROR]Device process start voice failed.");
        } else {
            System.out.println("[INFO]Device process start voice success.");
        }

        return nStartResult;
    }

    // 开始监听音频
    public int startaudiolisten() {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle does not init.");
            return 0;
        }

        // Listening uses its own native pair, StartListenIn and StopListenIn, separate from the
        // talk calls, on the same handle.
        int nStartResult = devJNI.StartListenIn(iDeviceHandle);
        if (0 == nStartResult) {
            System.out.println("[ERROR]JNI wrapper call StartListenIn failed.");
        } else {
            System.out.println("[INFO]JNI wrapper call StartListenIn success.");
        }

        return nStartResult;
    }

    // 停止语音通话
    public int stopvoice() {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle does not init.");
            return 0;
        }

        int nStopResult = devJNI.StopTalk(iDeviceHandle);
        if (0 == nStopResult) {
            System.out.println("[ERROR]Device process stop voice failed.");
        } else {
            System.out.println("[INFO]Device process stop voice success.");
        }
        return nStopResult;
    }

    // 停止监听音频
    public int stopaudiolisten() {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle does not init.");
            return 0;
        }

        int nStopResult = devJNI.StopListenIn(iDeviceHandle);
        if (0 == nStopResult) {
            System.out.println("[ERROR]JNI wrapper call StartListen failed.");
        } else {
            System.out.println("[INFO]JNI wrapper call StartListen success.");
        }

        return nStopResult;
    }

    // PTZ 缩放
    public int setZoom(int zoom) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The zoom value is forwarded without a range check, and any nonzero result is returned
        // without interpretation.
        int nZoomResult = devJNI.PTZZoom(iDeviceHandle, zoom);

        if (0 == nZoomResult) {
            System.out.println("[ERROR]Device JNI wrapper call PTZZoom failed.");
        }

        return nZoomResult;
    }

    // 云台左右上下转动
    public int ptzctrlstandard(int commom, int speed) {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The command and speed values are forwarded unchanged, and this class does no range check
        // on either.
        int nPtzCtrlStdResult = devJNI.PTZCtrlStandard(iDeviceHandle, commom, speed);

        if (0 == nPtzCtrlStdResult) {
            System.out.println("[ERROR]Device JNI wrapper call PTZCtrlStandard failed.");
        }

        return nPtzCtrlStdResult;
    }

    /* ------------Device Parameter Control----------------- */

    // 按钮 Light ON/Light OFF,控制头部灯的亮灭
    public static int COM_AVD_DEV_CTRL_PTZ_LIGHT_ON = 0x40;
    public static int COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF = 0x41;

    // Preset Position
    public static int COM_AVD_DEV_PRESET_ONE = 0x01;
    public static int COM_AVD_DEV_PRESET_TWO = 0x02;
    public static int COM_AVD_DEV_PRESET_THREE = 0x03;
    public static int COM_AVD_DEV_PRESET_FOUR = 0x04;
    public static int COM_AVD_DEV_PRESET_FIVE = 0x05;

    // PTZ CAM Direction ON/OFF
    public static int COM_AVD_DEV_DIRECTON_ON = 0x0A;
    public static int COM_AVD_DEV_DIRECTON_OFF = 0x0B;

    // Air ON/OFF
    public static int COM_AVD_DEV_CTRL_AIR_ON = 0x42;
    public static int COM_AVD_DEV_CTRL_AIR_OFF = 0x43;

    // Curtain Open/Close/Stop,窗帘的开启与关闭
    public static int COM_AVD_DEV_CTRL_CURTAIN_OPEN = 0x44;
    public static int COM_AVD_DEV_CTRL_CURTAIN_CLOSE = 0x45;
    public static int COM_AVD_DEV_CTRL_CURTAIN_STOP = 0x46;

    // 设置报警状态
    public int setAlarmState(int alarmstate) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The alarm state is forwarded unchanged, and the native result is returned with no
        // logging.
        return devJNI.set_alarm_status(iDeviceHandle, alarmstate);
    }

    // 设置报警通知邮箱
    public int setAlarmNoticeEmail(String m_email) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The address string is passed as given, and no format check happens here.
        return devJNI.set_alarm_notice_email(iDeviceHandle, m_email);
    }

    // 设置监控灵敏度
    public int setAlarmSensitivity(int nType, int nSensitivity) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // Both the type and the sensitivity value are forwarded without validation.
        return devJNI.set_alarm_sensitivity(iDeviceHandle, nType, nSensitivity);
    }

    //设置前端显示OSD
    public int setCameraOSD(String m_strOSD) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.set_camera_osd(iDeviceHandle, m_strOSD);
    }
    /* ------------Device Parameter Control(END)----------------- */

    // 获取前端事件通知
    public int geteventnotify() {
        // This method has no guard and has the same open-before-use precondition as
        // getvideostream.
        int nEventNotify = devJNI.GetEventNotify(iDeviceHandle);
        return nEventNotify;
    }

    // 预置位控制
    public int ptzctrlControl(int commom, int place) {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The preset command and slot are forwarded. Only a 0 result is logged as failure, and the
        // native value is returned.
        int nResult = devJNI.PTZCtrlPreset(iDeviceHandle, commom, place);
        if (0 == nResult) {
            System.out.println("[ERROR]Device JNI wrapper call PTZCtrlPreset failed.");
        }

        return nResult;
    }

    // 获取WIFI列表
    public int getWifiList() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // Any nonzero native result becomes 1, so the exact value is lost. The list itself is not
        // returned here; getWifiInfoData reads a String from the same handle through a separate
        // call.
        int nResult = devJNI.GetWifiList(iDeviceHandle);
        if (0 == nResult) {
            System.out.println("[ERROR]Device JNI wrapper call GetWifiList failed.");
            return 0;
        }

        return 1;
    }

    // 配置无线网络
    public int setwifi(String ssid, String password, int nsecurity, int nproto, int npre, int nauth) {
        if (0 == iDeviceHandle) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // All six Wi-Fi values go to the native call without validation, and only a 0 result is
        // logged.
        int nSetWifiResult = devJNI.SetWifi(iDeviceHandle, ssid, password, nsecurity, nproto, npre, nauth);
        if (0 == nSetWifiResult) {
            System.out.println("[ERROR]Device JNI wrapper call SetWifi failed.");
        }

        return nSetWifiResult;
    }

    public String getWifiInfoData() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return null;
        }

        return devJNI.GetWifiInfoData(iDeviceHandle);
    }

    public void handleMsg(int mid, byte[] data, int cid, int eid) {
    }

    // 修改密码
    int ModifyPassword(String oldPwdAndNewPwd) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The combined old-and-new string is passed exactly as given, and this class neither
        // splits nor formats it. GetModifyPasswordResult reads the outcome through a separate
        // native call on the same handle.
        return devJNI.VODModifyPassword(iDeviceHandle, oldPwdAndNewPwd);
    }

    // 获取修改密码的结果
    int GetModifyPasswordResult() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.VODGetModifyPasswordResult(iDeviceHandle);
    }

    // 获取设备列表
    String GetDevList() {
        // Unlike the other queries, this one needs no open device. It creates and initializes the
        // shared wrapper only if none exists, and a failed Init returns null and clears that
        // wrapper.
        if (null == devJNI) {
            devJNI = new dev();

            if (1 != devJNI.Init(4)) {
                System.out.println("[ERROR]Device JNI wrapper call init failed.");
                devJNI = null;
                return null;
            } else {
                System.out.println("[INFO]Device JNI wrapper call init success.");
            }
        }

        // GetDevList is called statically on the dev class, so no wrapper instance is used for the
        // call itself; the block above only makes sure Init has run once.
        String strDevList = dev.GetDevList();
        return strDevList;
    }

    public void close() {
        // This only resets the shared counter, which affects every instance. The device handle and
        // the wrapper are left as they are, so closecamera and uninit are still needed to release
        // them.
        sumSize = 0;
    }

    // 主动查询前端设备状态
    public int QueryCameraStatus() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.query_camera_status(iDeviceHandle);
    }

    // 开始回放录像
    int VODStartPlayRecord(String havl) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The record identifier string is forwarded unchanged, and the native result is returned.
        return devJNI.VODStartPlayRecord(iDeviceHandle, havl);
    }

    // 停止回放录像
    int VODStopPlayRecord() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.VODStopPlayRecord(iDeviceHandle);
    }

    // 查询历史视频总时长
    int VODGetRecordTotalTime() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.VODGetRecordTotalTime(iDeviceHandle);
    }

    // 设置拖动滚动条seek要看的点
    int VODSeekPlayRecord(int seek) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The seek value is forwarded as given and is not checked against VODGetRecordTotalTime
        // here.
        return devJNI.VODSeekPlayRecord(iDeviceHandle, seek);
    }

    // 主动去抓取当前回放点时实的时间
    int VODGetCurrentTimestamp() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.VODGetCurrentTimestamp(iDeviceHandle);
    }

    // 搜索视频文件列表
    int VODSearch(short filetype, String starttime, String endtime, short file_index, short file_num) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // A null or empty start or end time returns 0 without logging and without a native call,
        // which is the same value as the not-open case.
        if (null == starttime || 0 == starttime.length()) {
            return 0;
        }

        if (null == endtime || 0 == endtime.length()) {
            return 0;
        }

        // The file type, index and count are forwarded as shorts, and this class does not page
        // through the results itself.
        return devJNI.VODSearch(iDeviceHandle, filetype, starttime, endtime, file_index, file_num);
    }

    String getVODSearchData() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return null;
        }

        return devJNI.GetSearchData(iDeviceHandle);
    }

    long VODStartDownload(String fileName, int seek) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The native long is returned directly. VODGetDownloadData and VODStopDownload each take a
        // long of the same type and forward it unchanged together with the device handle.
        return devJNI.VODStartDownload(iDeviceHandle, fileName, seek, "");
    }

    byte[] VODGetDownloadData(long nDownloadHandle) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return null;
        }

        return devJNI.GetVODDownloadData(iDeviceHandle, nDownloadHandle);
    }

    int VODStopDownload(long nDownloadHandle) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        return devJNI.VODStopDownload(iDeviceHandle, nDownloadHandle);
    }

    // 开始实时播放
    public int StartRealPlay(int channelType) {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // The native call reports success as 0, so the result is inverted. Native 0 gives 1, and
        // any other value, for example -1 or 5, gives 0, which is the same value the guard
        // returns.
        if (0 != devJNI.start_real_play(iDeviceHandle, channelType))
            return 0;
        else
            return 1;
    }

    public int StopRealPlay() {
        if (0 == iDeviceHandle || null == devJNI) {
            System.out.println("[ERROR]Device handle or stream handle do not init.");
            return 0;
        }

        // Maps the native result the same way as StartRealPlay: native 0 becomes 1, and anything
        // else becomes 0.
        if (0 != devJNI.stop_real_play(iDeviceHandle))
            return 0;
        else
            return 1;
    }
}
