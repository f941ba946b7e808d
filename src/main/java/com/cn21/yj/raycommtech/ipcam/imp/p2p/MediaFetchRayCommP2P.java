/*
 * Connects to a networked camera through one SocketClient and turns what it delivers into
 * playback, audio, recording, snapshots and device control. run() and opencamera() open the camera
 * by one of three routes chosen from the VideoInfo, then start an EventNtfThread that polls the
 * socket for event codes. An open-success code starts a MediaThread that pulls video frames, and a
 * listen-success code starts a ListenThread that pulls audio; both feed a shared H264Player.
 * Shared boolean flags such as bVideoRun, bAudioStart, bEventRun and bTalkStart are the loop
 * conditions of these threads, so each stop path clears a flag and joins the thread before closing
 * the player or the socket.
 */
package com.cn21.yj.raycommtech.ipcam.imp.p2p;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.cn21.yj.raycommtech.ipcam.MediaFetch;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;
import com.cn21.yj.raycommtech.ipcam.encrypt.IFrameHelper;
import com.cn21.yj.raycommtech.ipcam.imp.H264Player;
import com.cn21.yj.raycommtech.ipcam.imp.HH264Player;
import com.cn21.yj.raycommtech.ipcam.imp.SH264Player;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFetchRayCommP2P extends MediaFetch {
	private static final String TAG = "MediaFetchRayCommP2P";

	private static int DEFAULT_P2P_SVR_PORT = 3748;

	/**
	 * The single channel to the device: every control call, both stream threads and the event
	 * thread go through this object, and close() shuts it down at the end.
	 */
	private SocketClient socket;
	/**
	 * Created lazily by StartRealPlay or VODStartPlayRecord, as an HH264Player when a TextureView
	 * is present and otherwise as an SH264Player; the stop paths close it and set it back to null.
	 */
	private H264Player h264Player = null;
	private boolean bVideoRun = false;
	private MediaThread videoThread = null;
	/**
	 * Rewritten for every frame by MediaThread: 0 when the frame starts with an H.264 start code
	 * and is pushed to the player, 1 otherwise and shown as a JPEG image.
	 */
	private int videostreamtype = 0;
	private int mChannalID = 0;
	private ListenThread audioThread = null;
	private boolean bVideoStart = false;
	private boolean bAudioStart = false;
	private boolean bRecordStart = false;
	
	private boolean bRealPlayStart = false; // 实时开关
	
	private boolean bPlayRecord = false; //录像播放
	
	private boolean bRecordPlay = false; //录像
	private String mRecordPathString = null;

	private boolean bEventRun = false; //事件线程运行
	private EventNtfThread eventntfThread = null;

	private boolean isSnap = false;
	private String mSnapSavePath = null;

	/**
	 * Private message codes passed through socket.handleMsg, so that failures found by
	 * EventNtfThread reach the same switch that handles stream data, where codes 1 and 2 carry
	 * video and audio.
	 */
	private static final int CAMERA_ERROR = 9000;
	private static final int SERVER_ERROR = 9001;
	private static final int CONNECT_FAILED = 9002;
	private static final int LISTENIN_FAILED = 9003;
	private static final int TALK_FAILED = 9004;
	private static final int RECORD_PLAY_STOP = 9005;
	private static final int RECORD_DOWNLOAD_SUCCESS = 9006;
	private static final int RECORD_DOWNLOAD_FAILED = 9007;
	
	private boolean bTalkStart = false;
	private TalkThread tthread;
	private int mRecordTotalTime = 0;

	/**
	 * Builds the SocketClient as an anonymous subclass whose handleMsg routes code 1 to
	 * handleVideo and code 2 to handleAudio, and turns each error code into a user message;
	 * unknown codes are ignored.
	 */
	public MediaFetchRayCommP2P(Handler handler, SurfaceView msgSurface,
			VideoInfo vi) {
		super(handler, msgSurface, vi);
		vi.getConnectMode();	
		
		socket = new SocketClient(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword()) {
			
			@Override
			public void handleMsg(int what, byte[] data, int size, int param) {
				switch (what) {
				case 1:
					handleVideo(data, size);
					break;
				case 2:
					handleAudio(data, size);
					break;
				case CAMERA_ERROR:
					sendMessage(true, "摄像头错误，可能已断开......");
					break;
				case SERVER_ERROR:
					sendMessage(true, "服务器错误，可能已断开......");
					break;
				case CONNECT_FAILED:
					sendMessage(false, "摄像头错误，可能已断开......");
					break;
				case LISTENIN_FAILED:
					sendMessage(false, "打开摄像头监听失败......");
					break;
				case TALK_FAILED:
					sendMessage(false, "打开摄像头对讲失败......");
					break;
				case RECORD_PLAY_STOP:
					sendMessage(true, "录像播放结束");
					break;
				case RECORD_DOWNLOAD_FAILED:
					sendMessage(false, "下载录像文件失败");
					break;
				default:
					break;
				}
			}
		};
		
		// The channel id is cached here because run() and opencamera() pass it to every open
		// route.
		mChannalID = vi.getChannelId(); 
	}

	/**
	 * Same wiring as the SurfaceView constructor; only the view handed to the superclass differs,
	 * and StartRealPlay later checks mTextureView to pick the player type.
	 */
	public MediaFetchRayCommP2P(Handler handler, TextureView msgSurface,
			VideoInfo vi) {
		super(handler, msgSurface, vi);
		vi.getConnectMode();	
		
		socket = new SocketClient(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword()) {
			
			@Override
			public void handleMsg(int what, byte[] data, int size, int param) {
				switch (what) {
				case 1:
					handleVideo(data, size);
					break;
				case 2:
					handleAudio(data, size);
					break;
				case CAMERA_ERROR:
					sendMessage(true, "摄像头错误，可能已断开......");
					break;
				case SERVER_ERROR:
					sendMessage(true, "服务器错误，可能已断开......");
					break;
				case CONNECT_FAILED:
					sendMessage(false, "摄像头错误，可能已断开......");
					break;
				case LISTENIN_FAILED:
					sendMessage(false, "打开摄像头监听失败......");
					break;
				case TALK_FAILED:
					sendMessage(false, "打开摄像头对讲失败......");
					break;
				case RECORD_PLAY_STOP:
					sendMessage(true, "录像播放结束");
					break;
				case RECORD_DOWNLOAD_FAILED:
					sendMessage(false, "下载录像文件失败");
					break;
				default:
					break;
				}
			}
		};
		
		mChannalID = vi.getChannelId(); 
	}

	@Override
	public int SetAlarmSensitivity(int sensitivity, int enable) {
		return socket.setAlarmSensitivity(sensitivity, enable);
	}

	@Override
	public int QueryCameraStatus() {
		return socket.QueryCameraStatus();
	}

	@Override
	public int setCameraOSD(String osd) {
		return socket.setCameraOSD(osd);
	}

	/**
	 * sumSize is static, so the total is shared by every instance; it counts bytes of video, audio
	 * and outgoing talk data, and run() resets it to zero.
	 */
	@Override
	public int getSumSize() {

		return SocketClient.sumSize;
	}

	private void handleAudio(byte[] data, int size) {
   }
	
	
	
	/**
	 * Track 0 carries video, the same track MediaThread uses for H.264 frames, while ListenThread
	 * pushes audio on track 1.
	 */
	private void handleVideo(byte[] data, int size) {
		h264Player.push(0, data);
	}

	/**
	 * Loops while bVideoRun is true, reading frames from the outer socket field and sending each
	 * one either to the H.264 player or to the JPEG display path.
	 */
	private class MediaThread extends Thread {
		private SocketClient vSocket = null;

		public MediaThread(SocketClient vSocket) {
			this.vSocket = vSocket;
		}

		@Override
		public void run(){
			System.out.println("[INFO]Media thread has started.");
			
			boolean checkEncry = false;
			while (bVideoRun) {
				// An empty read is skipped, and the loop polls again at once.
				byte[] pbuffer = socket.getvideostream();
				if (0 == pbuffer.length) {
					continue;
				}
				// The frame is passed through IFrameHelper.CheckIFrame with the camera's key and
				// IV, and its result, not the raw buffer, is what gets classified, counted and
				// played.
				byte[] pData = IFrameHelper.CheckIFrame(pbuffer, vi.getEncryptKey(), vi.getEncryptIV());

                // checkEncry limits the onVideoEncrypted callback to one call per thread run, even
                // though isEncrypted stays set for later frames.
                if (!checkEncry && IFrameHelper.isEncrypted && mEventCallback != null) {
                    mEventCallback.onVideoEncrypted();
                    checkEncry = true;
                }

				// Frames starting 00 00 00 01 or 00 00 01 count as H.264, so 00 00 00 01 67 gives
				// type 0; a frame starting FF D8 matches neither and gives type 1.
				if (pData[0] == 0x00 && pData[1] == 0x00&& 
						((pData[2] == 0x00 && pData[3] == 0x01) || (pData[2] == 0x01))) {
					videostreamtype = 0;
				}else {
					videostreamtype = 1;
				}
				
				SocketClient.sumSize += pData.length;


				if (videostreamtype == 0) {
					if (h264Player != null) {
						h264Player.push(0, pData);}

				} else if (1 == videostreamtype) {
					// snap() sets isSnap; the next JPEG frame is then written byte for byte to
					// mSnapSavePath, and the flag is cleared either way so one request writes at
					// most one file.
					if (isSnap) {
						// Parent directory of the target, so "/mnt/sdcard/DCIM/a.jpg" gives
						// "/mnt/sdcard/DCIM".
						String sSnapSavePath = mSnapSavePath.substring(0,
								mSnapSavePath.lastIndexOf("/"));

						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(mSnapSavePath);
							fos.write(pData);
							fos.close();
							sendMessage(false, "图片已保存到" + mSnapSavePath);
						} catch (IOException e) {
							// When the write fails, the parent directory is created if it is
							// missing so that a later snapshot can succeed; this failed one is
							// only reported.
							try {
								File f = new File(sSnapSavePath);
								if (!f.exists() && !f.isDirectory()) {
									f.mkdir();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							e.printStackTrace();
                            sendMessage(false, "截图失败");
						}
						isSnap = false;
					}
					
					// Each JPEG frame is displayed, whether or not it was also saved as a
					// snapshot.
					mediaHandle.showJPEG(pData, 0, pData.length);
				}
			}

			System.out.println("Video receive thread has exited.");
		}
	}

	/**
	 * Started by the listen-success event; it polls the socket for audio while bAudioStart is
	 * true, sleeping 1 ms on a null or empty read, and pushes data on track 1.
	 */
	private class ListenThread extends Thread {
		private SocketClient vSocket = null;

		public ListenThread(SocketClient vSocket) {
			this.vSocket = vSocket;
		}

		@Override
		public void run() {
			System.out.println("[INFO]Listen thread has started.");
			while (bAudioStart) {
				byte[] buf = vSocket.getaudiostream();
				if (buf == null || buf.length == 0) {
					try{
						Thread.sleep(1);
					}catch (InterruptedException e) {}
					continue;
				}

				SocketClient.sumSize += buf.length;
				if (h264Player != null) {
					h264Player.push(1, buf);
				}
			}
			System.out.println("Audio receive thread has exited.");
		}
	}

	/**
	 * Polls the socket for event codes while bEventRun is true and reacts to each one by starting
	 * threads, changing flags or posting numbered messages to the handler.
	 */
	private class EventNtfThread extends Thread {		
		private SocketClient vSocket = null;
		private MediaFetch vMf = null;

		public EventNtfThread(SocketClient vSocket, MediaFetch vMf) {
			this.vSocket = vSocket;
			this.vMf = vMf;
		}

		@Override
		public void run() {
			System.out.println("[INFO]Event ntf thread has started.");
			while (bEventRun) {
				int event = this.vSocket.geteventnotify();

				switch (event) {
				case -1:
					// no event pending yet
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
					break;
				case 0:
					System.out.println("[INFO]Receive session break event ntf.");
					// Routing through handleMsg sends the failure through the constructor's
					// switch, so it shows up as the same user message that stream errors produce.
					this.vSocket.handleMsg(SERVER_ERROR, null, 0, 0);
					break;
				case 3:
					System.out.println("[INFO]Receive connect failed event ntf.");
					// bVideoStart is false after opencamera() and true after run(), so the same
					// code posts message 21 in the first case and restarts play and reports an
					// error in the second.
					if (!bVideoStart) {
						handler.sendMessage(handler.obtainMessage(21, null));
					} else {
						sendStartPlay();
						this.vSocket.handleMsg(CAMERA_ERROR, null, 0, 0);
					}
					break;
				case 26:
					System.out.println("[INFO]Receive open camera failed event ntf.");
					// While a recording is playing, this code posts message 24 and ends playback
					// mode instead of raising a camera error.
					if (bRecordPlay) {
						//发送消息
						handler.sendMessage(handler.obtainMessage(24, null));
						bRecordPlay = false;
						
					}else {
						this.vSocket.handleMsg(CAMERA_ERROR, null, 0, 0);
					}
					
					break;
				case 27:
					System.out.println("[INFO]Receive open camera listen failed event ntf.");
					this.vSocket.handleMsg(LISTENIN_FAILED, null, 0, 0);
					break;
				case 28:
					System.out.println("[INFO]Receive open camera talk failed event ntf.");
					this.vSocket.handleMsg(TALK_FAILED, null, 0, 0);
					break;
				case 29:
					this.vSocket.handleMsg(RECORD_DOWNLOAD_FAILED, null, 0, 0);
					break;
				case 5:

					System.out	.println("[INFO]Receive open camera success event ntf.");
					// run() leaves bVideoStart true, so the video thread starts at once; after
					// opencamera() it starts only if StartRealPlay has already set bRealPlayStart,
					// and otherwise message 20 is posted and streaming waits.
					if (!bVideoStart){
						
						//在不加载视频的情况下按实时按钮
						if (!bRealPlayStart) {
							System.out.println("[INFO]handler.obtainMessage(Code.MSG_OPENCAMERA_SUCCESS, null)");
							handler.sendMessage(handler.obtainMessage(20, null));
						}else {
							bVideoRun = true;
							videoThread = new MediaThread(socket);
							videoThread.start();
						}
						sendStartPlay();
					} else {
						bVideoRun = true;
						videoThread = new MediaThread(socket);
						videoThread.start();
						sendStartPlay();
					}
					// When a recording playback is pending, message 23 is posted in addition to
					// the live handling above.
					if (bRecordPlay) {
						handler.sendMessage(handler.obtainMessage(23, null));
					}
					
					break;
				case 9:
					System.out.println("[INFO]Receive open camera listen success event ntf.");

					// The player's audio is started before the flag and the thread, and
					// bAudioStart must be true before start() or the ListenThread loop would exit
					// at once.
					if (h264Player != null) {
						h264Player.startAudio();
					}
					bAudioStart = true;
					audioThread = new ListenThread(socket);
					audioThread.start();

					break;
				case 12:
					System.out.println("[INFO]Receive open camera talk success event ntf.");
					// Only one TalkThread is kept; endTalk() sets tthread back to null, so a later
					// talk-success event creates a fresh one.
					if (tthread == null) {
						tthread = new TalkThread();
						tthread.start();
					}
					bTalkStart = true;
					break;
				case 18:
					handler.sendMessage(handler.obtainMessage(22, null));
					
					break;
				case 36:
				case 37:
					// Both codes query the password change result from the socket; the value
					// returned is not used here.
					GetModifyPasswordResult();
					break;
				case 23:
					// The total length is cached for recording playback, and bVideoStart is set so
					// later events take the started-video branches; code 51 clears bPlayRecord
					// again.
					mRecordTotalTime = VODGetRecordTotalTime();
					bVideoStart = true;

					bPlayRecord = true;
					
					break;
				case 51:
					bPlayRecord = false;
					break;
				
				case 61: //电子邮件
					System.out.println("[INFO]Receive set alarm notice email success event ntf.");
					handler.sendMessage(handler.obtainMessage(61, null));
					break;
					
				case 62:
					System.out.println("[ERROR]Receive set alarm notice email failed event ntf.");
					handler.sendMessage(handler.obtainMessage(62, null));
					break;
					
					
				case 63:
					System.out.println("[ERROR]Receive user or password check failed event ntf.");
					handler.sendMessage(handler.obtainMessage(63, null));
					break;
					

				default:
					break;
				}
			}

			System.out.println("Break ntf thread has exited.");
		}
	}
	
	/**
	 * Captures microphone audio as 8000 Hz mono 16-bit PCM and sends each buffer to the camera
	 * through sendTalkData until close() clears m_keep_running.
	 */
	private class TalkThread extends Thread{
		
		protected AudioRecord m_in_rec; // 录音
		private byte[] m_in_bytes; // 存放录制的音频
		private int m_in_size = 1024;
		private boolean m_keep_running;

		public TalkThread() {

			// 获得缓冲区字节大小
			m_in_size = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

			// If the AudioRecord constructor throws, m_in_rec stays null and run() returns at once
			// without recording.
			try{
				// 创建AudioRecord对象
				m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, m_in_size);	
				
			}catch(IllegalArgumentException e){

				e.printStackTrace();
			}

			
			// The buffer is sized to the minimum buffer size reported by AudioRecord, and each
			// send passes the whole array.
			m_in_bytes = new byte[m_in_size];
			m_keep_running = true;
		}
		
		/**
		 * Only clears the flag; the loop ends after its current read, and the finally block in
		 * run() stops and releases the recorder.
		 */
		public void close() {
			m_keep_running = false;
		}

		@Override
		public void run() {
			if (null == m_in_rec)
				return;

			// 开始录制
			try {
				m_in_rec.startRecording();

				while (m_keep_running) {
					// 从MIC保存数据到缓冲区
					m_in_rec.read(m_in_bytes, 0, m_in_size);
					
					sendTalkData(m_in_bytes);
						
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// stop() can throw IllegalStateException when recording never started; catching it
				// lets release() still run.
				try {
					m_in_rec.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				m_in_rec.release();
			}

		}
		
	}
	
	/**
	 * Opens the camera in mode 0, where opencamera() uses 1. Connect mode false picks the
	 * distribute route or a direct socket open depending on GetDistributeType, and true picks the
	 * DDNS route. A result other than 1 reports a connect error and returns before the event
	 * thread starts. Setting bVideoStart lets the open-success event start video without waiting
	 * for StartRealPlay.
	 */
	@Override
	public void run() {
		SocketClient.sumSize = 0;
		if(!vi.getConnectMode()){
			if (true == vi.GetDistributeType()) {
				if (1 != opencamerabyDistribute(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword(), mChannalID)) {
					System.out.println("[ERROR]Device init failed.");
					sendConnectError();
					return;
				}
			} else {
				if (1 != socket.opencamera(0, mChannalID)) {
					System.out.println("[ERROR]Device init failed.");
					sendConnectError();
					return;
				}
			}
		}
		else{
			if (1 != opencamerabyddns(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword(), 0, mChannalID)) {
				System.out.println("[ERROR]Device init failed.");
				sendConnectError();
				return;
			}
				
		}
		bVideoStart = true;
		bEventRun = true;
		eventntfThread = new EventNtfThread(socket, this);
		eventntfThread.start();
	}

	/**
	 * Uses the same three routes as run() with mode 1, but clears bVideoStart and bRealPlayStart
	 * so that video only streams once StartRealPlay has been called; it returns 1 on success and 0
	 * on failure, and unlike run() it does not reset sumSize.
	 */
	@Override
	public int opencamera() {
		bVideoStart = false;
		bRealPlayStart = false;
		if(!vi.getConnectMode()){
			if (true == vi.GetDistributeType()) {
				if (1 != opencamerabyDistribute(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword(), mChannalID)) {
					System.out.println("[ERROR]Device init failed.");
					sendConnectError();
					return 0;
				}
			} else {
				if (1 != socket.opencamera(1, mChannalID)) {
					System.out.println("[ERROR]Device init failed.");
					sendConnectError();
					return 0;
				}
			}
		}
		else{
			if (1 != opencamerabyddns(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword(), 1, mChannalID)) {
				System.out.println("[ERROR]Device init failed.");
				sendConnectError();
				return 0;
			}
		}
		bEventRun = true;
		eventntfThread = new EventNtfThread(socket, this);
		eventntfThread.start();
		return 1;
	}

	@Override
	public long opencamerabyDistribute(String apc, String username, String id, String pwd, int channelid) {
        // Any socket result other than 1 is reported as a connect error and mapped to 0.
        if (1L != socket.opencamerabydistribute(apc, username, id, pwd, channelid)) {
            System.out.println("[ERROR]Device init failed.");
            sendConnectError();
            return 0L;
        }
        
        return 1L;
	}

	@Override
	public byte[] getVideoData() {
		if(socket == null){
			return null;
		}
		return socket.getvideostream();
	}

	/**
	 * Unlike StartRealPlay, this only asks the device to stream; it sets no flag, creates no
	 * player and shows no message.
	 */
	@Override
	public int openRealStream(int video_type) {
		if (0 == socket.StartRealPlay(video_type)) {
			return 0;
		}

		return 1;
	}

	@Override
	public int closeRealStream() {
		if (0 == socket.StopRealPlay()) {
			return 0;
		}
		return 1;
	}

	@Override
	public int StartRealPlay(int video_type) {
		if (0 == socket.StartRealPlay(video_type)) {
			sendMessage(false, "打开视频失败");
			return 0;
		}
		// bRealPlayStart is what the open-success event checks when bVideoStart is false, so this
		// call decides whether that event starts MediaThread.
		bRealPlayStart = true;

		// The player is created once and reused until a stop path closes it.
		if (h264Player == null) {
			if (mTextureView != null) {
                h264Player = new HH264Player(mTextureView);
            } else {
                h264Player = new SH264Player(mediaHandle);
            }
		}
		return 1;
	}

	/**
	 * Shuts down in the order talk, audio, then video; the video thread is joined before the
	 * player is closed so that it does not push frames into a closed player. Exceptions from the
	 * join are swallowed, and the device stop request is still sent.
	 */
	@Override
	public int StopRealPlay() {
		if (bTalkStart) {
			System.out.println("[INFO]Device talk has opened, will be closed.");
			endTalk();
			bTalkStart = false;
		}

		if (bAudioStart) {
			System.out.println("[INFO]Device listenin has opened, will be closed.");
			endAudio();
			bAudioStart = false;
		}

		bRealPlayStart = false;

		if (bVideoRun) {
			try {
				bVideoRun = false;
				videoThread.join();
                if (h264Player != null) {
                    h264Player.close();
                    h264Player = null;
                }
			} catch (Exception e) {
			}
		}

		if (0 == socket.StopRealPlay()) {
			sendMessage(false, "关闭视频失败");
			return 0;
		}
		return 1;
	}

	@Override
	public int closecamera() {
		close();
		return 1;
	}

	/**
	 * Stops recording before recording playback, then talk, audio and video, and joins the event
	 * thread last so it has stopped polling before the camera and socket are closed.
	 */
	@Override
	public void close(){
        if (bRecordStart) {
            System.out.println("[INFO]Device record has opened, will be closed.");
            stopRecord();
            bRecordStart = false;
        }

        if (bRecordPlay) {
            System.out.println("[INFO]Device record has play, will be closed.");
            VODStopPlayRecord();
            bRecordPlay = false;
        }

        if (bTalkStart) {
            System.out.println("[INFO]Device talk has opened, will be closed.");
            endTalk();
            bTalkStart = false;
        }

        if (bAudioStart) {
            System.out.println("[INFO]Device listenin has opened, will be closed.");
            endAudio();
            bAudioStart = false;
        }

        if (bVideoRun) {
            try {
                bVideoRun = false;
                videoThread.join();
                if (h264Player != null) {
                    h264Player.close();
                    h264Player = null;
                }
            } catch (Exception e) {
            }
        }


        try {
            if (bEventRun) {
                bEventRun = false;
                eventntfThread.join();
            }
        } catch (Exception e) {
        }

        // closecamera() is called before close() on the socket.
        socket.closecamera();
        socket.close();
        System.out.println("[INFO]Close process all resource has released.");

	}
	@Override
	public int preSet(int posnum) {

		// The second argument to ptzctrlControl is 1 here and 0 in preGo; positions 1 to 5 map to
		// the five preset constants, and any other value logs, sends nothing and returns 0.
		if (1 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_ONE, 1);
		}else if (2 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_TWO, 1);	
		}else if (3 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_THREE, 1);
		}else if (4 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_FOUR, 1);
		}else if (5 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_FIVE, 1);
		}else {
			System.out.println("[ERROR]Device ptz ctrl go failed.");
			return 0;
		}

		return 1;
	}

	@Override
	public int preGo(int posnum) {
		if (1 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_ONE, 0);
		}else if (2 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_TWO, 0);	
		}else if (3 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_THREE, 0);
		}else if (4 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_FOUR, 0);
		}else if (5 == posnum) {
			socket.ptzctrlControl(SocketClient.COM_AVD_DEV_PRESET_FIVE, 0);
		}else {
			System.out.println("[ERROR]Device ptz ctrl go failed.");
			return 0;
		}

		return 1;
	}

	/**
	 * Needs an existing player, which means StartRealPlay or VODStartPlayRecord must have run
	 * first. The player returns 0 on success, so "a.mp4" with result 0 sets bRecordStart and posts
	 * message 25, while a nonzero result posts 26 and returns 0.
	 */
	@Override
	public int startRecord(String recordFile) {
		if (null == recordFile || recordFile.length() == 0) {
			return 0;
		}

		if (h264Player == null) {
			return 0;
		}

		int res = h264Player.startRecord(recordFile);
		if (0 != res) {
			sendMessage(false, "录像失败");
			handler.sendMessage(handler.obtainMessage(26, null));
			return 0;
		}
		bRecordStart = true;
		sendMessage(false, "录像已保存到" + recordFile);
		handler.sendMessage(handler.obtainMessage(25, null));
		
		Log.i(TAG, "startRecord " + recordFile);

		return 1;
	}

	@Override
	public int stopRecord() {
		// Safe to call repeatedly: the player is told to stop only while bRecordStart is set, and
		// the method returns 1 in every case.
		if (bRecordStart && h264Player != null) {
			h264Player.stopRecord();
			bRecordStart = false;
		}
		return 1;
	}

	/**
	 * Only asks the device to start listening; the ListenThread is started later, by the
	 * listen-success event.
	 */
	@Override
	public int startAudio() {
		if (0 == socket.startaudiolisten()) {
			sendMessage(false, "打开摄像头监听失败......");
			return 0;
		} else
			return 1;
	}

	/**
	 * Clears the flag and joins ListenThread before telling the player and the device to stop
	 * audio, so no audio is pushed after endAudio on the player.
	 */
	@Override
	public int endAudio() {
		try {
			bAudioStart = false;
			audioThread.join();
		} catch (Exception e) {
			sendMessage(false, "关闭摄像头监听失败......");
			return 0;
		}
		if (h264Player != null) {
			h264Player.endAudio();
		}
		if (0 == socket.stopaudiolisten()) {
			sendMessage(false, "关闭摄像头监听失败......");
			return 0;
		} else
			return 1;
	}
	
	/**
	 * Only asks the device to start the voice channel; the TalkThread is started by the
	 * talk-success event.
	 */
	@Override
	public int startTalk() {
		if (0 == socket.startvoice()) {
			sendMessage(false, "打开摄像头对讲失败......");
			return 0;
		} else {
			return 1;
		}
	}
	
	@Override
	public int endTalk() {
		// close() lets the thread finish its current read on its own, and the reference is dropped
		// so the next talk-success event creates a new thread.
		if (null != tthread) {
			tthread.close();
			tthread = null;
		}
		if(0 == socket.stopvoice()){
			sendMessage(false, "关闭摄像头对讲失败......");
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public void snap() {
		// hh is the 12-hour field, so a capture at 14:05:09 gives a file name ending
		// "_02-05-09.jpg".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String now = formatter.format(curDate);

		String mSnapSavePath = "/mnt/sdcard/DCIM/" + now + ".jpg";
		snap(mSnapSavePath);
	}

	/**
	 * Deletes any existing file at the path first, and returns when the parent directory is
	 * missing, after creating it. isSnap and the path are then set for MediaThread's JPEG branch.
	 * With a player present, the current Bitmap is written as a JPEG at quality 80 and isSnap is
	 * cleared; without a player, the flag stays set until MediaThread saves the next JPEG frame.
	 */
	@Override
	public void snap(String path) {
		if (null == path || path.length() == 0) {
			return;
		}

		File tmp = new File(path);
		if (tmp.exists()) {
			boolean flag = tmp.delete();
			if (!flag) {
				sendMessage(false, "截图失败，该图片已存在");
				return;
			}
		}

		String sSnapSavePath = path.substring(0, path.lastIndexOf("/"));

		File file = new File(sSnapSavePath);
		if (!file.exists()) {
			file.mkdir();
			return;
		}

		isSnap = true;
		mSnapSavePath = path;
		if (h264Player != null) {
			Bitmap curFrame = null;
			curFrame = h264Player.snapShot();
			if (null != curFrame) {

				File tmpfile = new File(mSnapSavePath);
				if (!tmpfile.exists()) 
					try {
						tmpfile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(tmpfile));
					
					curFrame.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					
					sendMessage(false, "图片已保存到" + mSnapSavePath);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					sendMessage(false, "截图失败");
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(false, "截图失败");
				}
				
			}
			isSnap = false;
		}
	}

	@Override
	public int getWifiList() {
		return socket.getWifiList();
	}

	@Override
	public String getWifiInfoDatas(){
		return socket.getWifiInfoData();
	}

	@Override
	public int setwifi(String ssid, String ssidpwd, int authtype,
			int encrypttype, int keyindex, int encryptionmode) {
		return socket.setwifi(ssid, ssidpwd, authtype, encrypttype, keyindex, encryptionmode);
	}

	/**
	 * Standard PTZ commands are all sent with a second argument of 0.
	 */
	private void ptzControl(int advsdkcontrol) {
		socket.ptzctrlstandard(advsdkcontrol, 0);
	}

	@Override
	public void sendTalkData(byte[] bytes) {
		// Outgoing microphone bytes are added to the same static counter as received data.
		SocketClient.sumSize += bytes.length;
		socket.sendvoicedata(bytes);
	}

	@Override
	public long opencamerabyddns(String ddnsServer, String ddnsName,
			String username, String password, int mode, int channel) {
        if (1L != socket.opencamerabyddns(ddnsServer, ddnsName, username, password, mode, channel)) {
            System.out.println("[ERROR]Device init failed.");
            sendConnectError();
            return 0;
        }
        
        return 1;
	}

	@Override
	public void aircondition(boolean mode) {
		// Each of these switches picks one ptzctrlstandard constant; curtain sends close for 0,
		// open for 1 and stop for any other value.
		if (true == mode){
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_AIR_ON, 0);
		} else {
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_AIR_OFF, 0);
		}
		
	}

	@Override
	public void light(boolean mode) {
		if (true == mode){
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_ON, 0);
		} else {
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF, 0);
		}
	}

	@Override
	public void curtain(int mode) {
		if (0 == mode){
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_CURTAIN_CLOSE, 0);
		} else if (1 == mode) {
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_CURTAIN_OPEN, 0);
		} else{
			socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_CURTAIN_STOP, 0);
		}
	}

	@Override
	public int VODSearch(short type, String start_time, String end_time, short start_index, short search_count) {
		// A null or empty start or end time returns 0 without contacting the device.
		if ((null == start_time || start_time.length() == 0)||(null == end_time || end_time.length() == 0)) {
			return 0;
		}
		return socket.VODSearch(type, start_time, end_time, start_index, search_count);
	}

	@Override
	public String getVODSearchData() {
		return socket.getVODSearchData();
	}

	@Override
	public long VODStartDownload(String file_info, int file_id, String sSavePath) {
		// The returned handle identifies the download in VODDownloadData and VODStopDownload.
		return socket.VODStartDownload(file_info, file_id);
	}

	@Override
	public byte[] VODDownloadData(long file_handle) {
		return socket.VODGetDownloadData(file_handle);
	}

	@Override
	public int VODStopDownload(long file_handle) {
		return socket.VODStopDownload(file_handle);
	}

	@Override
	public int VODStartPlayRecord(String filepath) {
		if (null == filepath || filepath.length() == 0) {
			return 0;
		}
		mRecordPathString = filepath;

		// The flag is set before the socket call so the event thread already sees playback mode
		// when its events arrive; it is cleared again when the socket reports 0.
		bRecordPlay = true;

		if (0 == socket.VODStartPlayRecord(mRecordPathString)) {
			bRecordPlay = false;
			return 0;
		}

		if (h264Player == null) {
			if (mTextureView != null) {
                h264Player = new HH264Player(mTextureView);
            } else {
                h264Player = new SH264Player(mediaHandle);
            }
		}
		return 1;
	}

	@Override
	public int VODSeekPlayRecord(int pos) {
		return socket.VODSeekPlayRecord(pos);
	}

	@Override
	public int VODStopPlayRecord() {
		// Joins the video thread, then the audio thread, before closing the player. Either way
		// bRecordPlay is cleared and the device is told to stop, but an exception makes the result
		// 0.
		try {
			if (bVideoRun) {
				bVideoRun = false;
				videoThread.join();
			}
			System.out.println("Stop play record, video thread exit.");
			if (bAudioStart) {
				bAudioStart = false;
				audioThread.join();
			}
			System.out.println("Stop play record, audio thread exit.");
			if (h264Player != null) {
				h264Player.close();
				h264Player = null;
			}
		} catch (Exception e) {
			bRecordPlay = false;
			socket.VODStopPlayRecord();
			System.out.println("Stop play record, send VODStopPlayRecord().");
			return 0;
		}
		bRecordPlay = false;
		socket.VODStopPlayRecord();
		System.out.println("Stop play record, send VODStopPlayRecord().");
		return 1;
	}

	@Override
	public int VODGetCurrentTimestamp() {
		
		return socket.VODGetCurrentTimestamp();
	}

	@Override
	public int VODGetRecordTotalTime() {
		return socket.VODGetRecordTotalTime();
	}

	@Override
	public int ptzGo(int type) {
		// Codes 0 to 3 move up, down, left and right, 6 stops, 9 and 10 call setZoom with 1 and 0,
		// and any other code does nothing; the result is 1 in every case.
		switch (type) {
		case 0:
			 ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_UP);
			break;
		case 1:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_DOWN);
			break;
		case 2:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFT);
			break;
		case 3:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHT);
			break;
		case 6:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_STOP);
			break;
		case 9:
			socket.setZoom(1); 
			break;
		case 10:
			socket.setZoom(0); 
			
		default:
			break;
		}
		return 1;
	}

	@Override
	public int setCameraDirection(int direct) {
		socket.setImgFlip(direct);
		return 1;
	}

	@Override
	public int ModifyPassword(String pInputBuffer) {
		return socket.ModifyPassword(pInputBuffer);
	}

	@Override
	public int GetModifyPasswordResult() {
		return socket.GetModifyPasswordResult();
	}

	@Override
	public int SetAlarmNoticeEmail(String email) {
		return socket.setAlarmNoticeEmail(email);
	}

	@Override
	public int setRecordState(int bRecordManual) {
		return socket.setRecordState(bRecordManual);
	}

	@Override
	public int QueryRecordStatus() {
		return socket.QueryRecordStatus();
	}

	@Override
	public String GetRecordStatus() {
		return socket.GetRecordStatus();
	}

	@Override
	public int setAlarmStatus(int status) {
		return socket.setAlarmState(status);
	}

	@Override
	public int getCameraDirection() {

		return 0;// 方向未知;
	}

}
