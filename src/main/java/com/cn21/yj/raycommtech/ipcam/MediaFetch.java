/*
 * Abstract base of a camera link. It holds the owner's Handler, the VideoInfo that says how to
 * reach the camera, and the view the video goes to. Its protected helpers post status messages;
 * every camera operation is abstract and left to a subclass, as is run() from Runnable. When the
 * handler is null, all messages are silently dropped.
 */
package com.cn21.yj.raycommtech.ipcam;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;

import com.cn21.yj.raycommtech.ipcam.imp.MediaHandle;

/**
 * The link to one camera: connect, live play, talk and listen, PTZ, snapshots and recordings,
 * and the recordings on the camera's SD card (VOD). Results and events reach the owner's handler
 * as messages: 20 connected, 21 connection failed, 1 playing, 3 an info text, 4 an error text
 * (obj holds the text). Calls return 1 on success.
 */
public abstract class MediaFetch implements Runnable {

    /** Events that are not messages of the handler. */
    public interface eventCallback {
        void onVideoEncrypted();
    }

    /**
     * May be null, in which case the send helpers post nothing.
     */
    protected Handler handler;
    protected VideoInfo vi;
    protected SurfaceView mSurfaceView;
    protected TextureView mTextureView;
    /**
     * Created only by the SurfaceView constructor, and only for a non-null view; it is null on the
     * TextureView path.
     */
    protected MediaHandle mediaHandle;
    protected eventCallback mEventCallback;

    /**
     * A null surfaceView leaves both mSurfaceView and mediaHandle null.
     */
    public MediaFetch(Handler handler, SurfaceView surfaceView, VideoInfo vi) {
        this.handler = handler;
        this.vi = vi;
        this.mSurfaceView = surfaceView;
        if (surfaceView != null) {
            mediaHandle = new MediaHandle(surfaceView);
        }
    }

    /**
     * mSurfaceView and mediaHandle stay null here; only mTextureView is set.
     */
    public MediaFetch(Handler handler, TextureView textureView, VideoInfo vi) {
        this.handler = handler;
        this.vi = vi;
        this.mTextureView = textureView;
    }

    public void setEventCallback(eventCallback callback) {
        mEventCallback = callback;
    }

    /** An error (message 4) or an info text (message 3) for the owner. */
    protected void sendMessage(boolean isError, String text) {
        if (handler != null) {
            // obtainMessage puts the text in obj: sendMessage(true, "x") posts what 4 with obj
            // "x", and sendMessage(false, "x") posts what 3.
            handler.sendMessage(handler.obtainMessage(isError ? 4 : 3, text));
        }
    }

    /** The stream is playing (message 1). */
    protected void sendStartPlay() {
        if (handler != null) {
            // obj is null; what 1 alone carries the meaning.
            handler.sendMessage(handler.obtainMessage(1, null));
        }
    }

    /** The camera could not be reached (message 21). */
    protected void sendConnectError() {
        if (handler != null) {
            // obj is null, so the owner learns only that the connection failed, not why.
            handler.sendMessage(handler.obtainMessage(21, null));
        }
    }

    public abstract int SetAlarmSensitivity(int sensitivity, int enable);

    public abstract int QueryCameraStatus();

    public abstract int setCameraOSD(String osd);

    public abstract int getSumSize();

    public abstract int opencamera();

    public abstract long opencamerabyDistribute(String apc, String username, String id, String pwd, int channelid);

    public abstract long opencamerabyddns(String ddnsServer, String ddnsName, String username, String password, int mode, int channelid);

    public abstract byte[] getVideoData();

    public abstract int openRealStream(int video_type);

    public abstract int closeRealStream();

    public abstract int StartRealPlay(int video_type);

    public abstract int StopRealPlay();

    public abstract int closecamera();

    public abstract void close();

    public abstract int preSet(int posnum);

    public abstract int preGo(int posnum);

    public abstract int startRecord(String recordFile);

    public abstract int stopRecord();

    public abstract int startAudio();

    public abstract int endAudio();

    public abstract int startTalk();

    public abstract int endTalk();

    public abstract void snap();

    public abstract void snap(String path);

    public abstract int getWifiList();

    public abstract String getWifiInfoDatas();

    public abstract int setwifi(String ssid, String ssidpwd, int authtype, int encrypttype, int keyindex, int encryptionmode);

    public abstract void sendTalkData(byte[] bytes);

    public abstract void aircondition(boolean mode);

    public abstract void light(boolean mode);

    public abstract void curtain(int mode);

    public abstract int VODSearch(short type, String start_time, String end_time, short start_index, short search_count);

    public abstract String getVODSearchData();

    /**
     * The long it returns is the value that VODDownloadData and VODStopDownload take as
     * file_handle.
     */
    public abstract long VODStartDownload(String file_info, int file_id, String sSavePath);

    public abstract byte[] VODDownloadData(long file_handle);

    public abstract int VODStopDownload(long file_handle);

    public abstract int VODStartPlayRecord(String filepath);

    public abstract int VODSeekPlayRecord(int pos);

    public abstract int VODStopPlayRecord();

    public abstract int VODGetCurrentTimestamp();

    public abstract int VODGetRecordTotalTime();

    public abstract int ptzGo(int type);

    public abstract int setCameraDirection(int direct);

    public abstract int ModifyPassword(String pInputBuffer);

    public abstract int GetModifyPasswordResult();

    public abstract int SetAlarmNoticeEmail(String email);

    public abstract int setRecordState(int bRecordManual);

    public abstract int QueryRecordStatus();

    public abstract String GetRecordStatus();

    public abstract int setAlarmStatus(int status);

    public abstract int getCameraDirection();
}
