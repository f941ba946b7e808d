/*
 * Opening sets the open flag, which gates live play, the stream query, the status query and the
 * SD-card search; close clears it and stops the recording clock. Numbered notices go through
 * send(), which drops them when no handler was passed. A search stores the day and whether a later
 * page was asked, and getVODSearchData reads these back, returning null before any search. Playing
 * a recording stores the uptime start and a seek offset, from which VODGetCurrentTimestamp counts
 * whole seconds.
 */
package standin.camera;

import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.cn21.yj.raycommtech.ipcam.MediaFetch;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a home camera reached over the native P2P link (the vendor's ipcsdk library): no
 * camera is here, so this answers like a reachable one. Opening reports "connected" (message 20),
 * live play reports "playing", snapshots and recordings write a small file and report its path,
 * PTZ, talk and listen succeed, the SD card holds two recordings for any searched day, and a
 * recording plays for {@link #RECORD_SECONDS} seconds of the (Robolectric) uptime clock.
 * A camera whose DDNS name is in {@link #unreachable} fails to connect (message 21).
 */
public class P2PCamera extends MediaFetch {

    public static final int RECORD_SECONDS = 60;

    /** DDNS names (device codes) of cameras that cannot be reached. */
    public static final Set<String> unreachable = Collections.synchronizedSet(new HashSet<String>());

    private boolean open;
    private int sumSize;
    private String searchDay;
    private boolean searchAnswered;
    private long playStart = -1;
    private int seekSeconds;

    public P2PCamera(Handler handler, SurfaceView surfaceView, VideoInfo vi) {
        super(handler, surfaceView, vi);
    }

    public P2PCamera(Handler handler, TextureView textureView, VideoInfo vi) {
        super(handler, textureView, vi);
    }

    private boolean reachable() {
        return vi == null || vi.getDdnsname() == null || !unreachable.contains(vi.getDdnsname());
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, null));
        }
    }

    private static boolean writeFile(String path, byte[] data) {
        try {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- connection

    @Override
    public void run() {
        if (opencamera() == 1) {
            StartRealPlay(0);
        }
    }

    @Override
    public int opencamera() {
        if (!reachable()) {
            sendConnectError();
            return 0;
        }
        open = true;
        send(20);
        return 1;
    }

    @Override
    public long opencamerabyDistribute(String apc, String username, String id, String pwd, int channelid) {
        return opencamera();
    }

    @Override
    public long opencamerabyddns(String ddnsServer, String ddnsName, String username, String password, int mode, int channelid) {
        return opencamera();
    }

    @Override
    public int closecamera() {
        close();
        return 1;
    }

    @Override
    public void close() {
        open = false;
        playStart = -1;
    }

    @Override
    public int QueryCameraStatus() {
        return open ? 1 : 0;
    }

    // ---- live play

    @Override
    public int StartRealPlay(int video_type) {
        if (!open) {
            sendMessage(false, "打开视频失败");
            return 0;
        }
        sumSize += 1024;
        sendStartPlay();
        sendStartPlay();
        return 1;
    }

    @Override
    public int StopRealPlay() {
        return 1;
    }

    @Override
    public int openRealStream(int video_type) {
        return open ? 1 : 0;
    }

    @Override
    public int closeRealStream() {
        return 1;
    }

    @Override
    public byte[] getVideoData() {
        return new byte[0];
    }

    @Override
    public int getSumSize() {
        return sumSize;
    }

    // ---- snapshots and recordings

    @Override
    public void snap() {
    }

    @Override
    public void snap(String path) {
        // a minimal JPEG: start and end markers
        if (writeFile(path, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9})) {
            sendMessage(false, "图片已保存到" + path);
        } else {
            sendMessage(false, "截图失败");
        }
    }

    @Override
    public int startRecord(String recordFile) {
        if (!writeFile(recordFile, new byte[16])) {
            sendMessage(false, "录像失败");
            send(26);
            return 0;
        }
        sendMessage(false, "录像已保存到" + recordFile);
        send(25);
        return 1;
    }

    @Override
    public int stopRecord() {
        return 1;
    }

    @Override
    public int setRecordState(int bRecordManual) {
        return 1;
    }

    @Override
    public int QueryRecordStatus() {
        return 1;
    }

    @Override
    public String GetRecordStatus() {
        return "{\"record_flag\":1,\"storage_flag\":1,\"alarm_flag\":0,\"connect_count\":1,"
                + "\"storage_maxsize\":30436,\"storage_freesize\":20480}";
    }

    // ---- sound, talk, PTZ, settings

    @Override
    public int startAudio() {
        return 1;
    }

    @Override
    public int endAudio() {
        return 1;
    }

    @Override
    public int startTalk() {
        return 1;
    }

    @Override
    public int endTalk() {
        return 1;
    }

    @Override
    public void sendTalkData(byte[] bytes) {
        sumSize += bytes.length;
    }

    @Override
    public int preSet(int posnum) {
        return 1;
    }

    @Override
    public int preGo(int posnum) {
        return 1;
    }

    @Override
    public int ptzGo(int type) {
        return 1;
    }

    private int direction;

    @Override
    public int setCameraDirection(int direct) {
        direction = direct;
        return 1;
    }

    @Override
    public int getCameraDirection() {
        return direction;
    }

    @Override
    public int setCameraOSD(String osd) {
        return 1;
    }

    @Override
    public int SetAlarmSensitivity(int sensitivity, int enable) {
        return 1;
    }

    @Override
    public int setAlarmStatus(int status) {
        return 1;
    }

    @Override
    public int SetAlarmNoticeEmail(String email) {
        return 1;
    }

    @Override
    public int ModifyPassword(String pInputBuffer) {
        return 1;
    }

    @Override
    public int GetModifyPasswordResult() {
        return 1;
    }

    @Override
    public int getWifiList() {
        return 1;
    }

    @Override
    public String getWifiInfoDatas() {
        return "";
    }

    @Override
    public int setwifi(String ssid, String ssidpwd, int authtype, int encrypttype, int keyindex, int encryptionmode) {
        return 1;
    }

    @Override
    public void aircondition(boolean mode) {
    }

    @Override
    public void light(boolean mode) {
    }

    @Override
    public void curtain(int mode) {
    }

    // ---- SD card recordings

    @Override
    public int VODSearch(short type, String start_time, String end_time, short start_index, short search_count) {
        if (!open || start_time == null || start_time.length() < 8) {
            return 0;
        }
        searchDay = start_time.substring(0, 8);
        // A start index above 1 counts as a later page and gets an empty array, so a caller paging
        // through results stops after the first two recordings.
        searchAnswered = start_index > 1;
        return 1;
    }

    /** Two ten-minute recordings on the searched day (none past the first page). */
    @Override
    public String getVODSearchData() {
        if (searchDay == null) {
            return null;
        }
        if (searchAnswered) {
            return "{\"array\":[]}";
        }
        String d = searchDay;
        return "{\"array\":[{\"PATH\":\"" + d + "080000_" + d + "081000.mp4\"},"
                + "{\"PATH\":\"" + d + "120000_" + d + "121000.mp4\"}]}";
    }

    @Override
    public int VODStartPlayRecord(String filepath) {
        if (filepath == null || filepath.length() == 0) {
            return 0;
        }
        playStart = SystemClock.uptimeMillis();
        seekSeconds = 0;
        send(23);
        return 1;
    }

    @Override
    public int VODSeekPlayRecord(int pos) {
        playStart = SystemClock.uptimeMillis();
        seekSeconds = pos;
        return 1;
    }

    @Override
    public int VODStopPlayRecord() {
        playStart = -1;
        return 1;
    }

    @Override
    public int VODGetCurrentTimestamp() {
        if (playStart < 0) {
            return 0;
        }
        // Counts from the last start or seek: after VODSeekPlayRecord(50) and 15 s of uptime this
        // gives 65, capped to 60.
        int t = seekSeconds + (int) ((SystemClock.uptimeMillis() - playStart) / 1000);
        return Math.min(t, RECORD_SECONDS);
    }

    @Override
    public int VODGetRecordTotalTime() {
        return RECORD_SECONDS;
    }

    @Override
    public long VODStartDownload(String file_info, int file_id, String sSavePath) {
        return writeFile(sSavePath, new byte[16]) ? 1 : 0;
    }

    @Override
    public byte[] VODDownloadData(long file_handle) {
        return new byte[0];
    }

    @Override
    public int VODStopDownload(long file_handle) {
        return 1;
    }
}
