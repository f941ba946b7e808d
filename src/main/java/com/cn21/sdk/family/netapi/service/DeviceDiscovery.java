/*
 * Finds a device on the local Wi-Fi network by sending a UDP message to the DHCP gateway and
 * waiting for its JSON reply. start picks a local receive port in 6001 to 6005 and reads the
 * gateway address. It then runs a receiver thread that reads one datagram and a sender thread that
 * repeats the message over a range of ports. A 20-second CountDownTimer ends the scan with a null
 * result. Results and errors are posted through a Handler, and the singleton's fields hold the
 * sockets, ports and callback, so each start replaces the previous scan's state.
 */
package com.cn21.sdk.family.netapi.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.cn21.sdk.family.callback.AsyncCallback;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.log.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 扫描设备
 *
 */
public class DeviceDiscovery {
	private final String TAG = DeviceDiscovery.class.getSimpleName();
	
    private final long timeoutMillis = 20 * 1000;   // 发现设备消息接收超时时间,单位毫秒
    private final long tickMillis = 1000;           // 定时器间隔
    private final int basePort = 6001;              // 初始端口，以此端口开始尝试
    private final int sendIntervalMillis = 300;     // 发送UDP包的间隔时间,单位毫秒
    private final int maxSendCount = 3;	//每个端口发送UDP包的次数
    
    private static DeviceDiscovery instance;
    private TimeoutTimer timeoutTimer;
    private SendWorker sendWorker;
    private ReceiveWorker receiveWorker;
    private Handler mHandler;
    private Context mContext;
    
    private String gatewayHost;
    private int sendPort;
    private int receivePort;
    private String message;
    
    private DatagramSocket receiveSocket;
    
    private AsyncCallback<DeviceInfo> callback;
    
    private DeviceDiscovery(){}
    
    public static synchronized DeviceDiscovery getInstance(){
    	if(instance == null)
    		instance = new DeviceDiscovery();
    	return instance;
    }
    
    // 开始扫描设备
    public void start(Context context, String message, AsyncCallback<DeviceInfo> callback) throws ApiException,IOException {
        if(callback == null)
        	throw new ApiException("InvalidArgument", "callBack must not null");
        if(context == null)
        	throw new ApiException("InvalidArgument", "context must not null");
        mContext = context;
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one; later callbacks are delivered there.
        mHandler = new Handler();
    	this.message = message;
        this.callback = callback;
        
        if (this.callback != null) {
			this.callback.onPreExecute();
		}
    	
    	sendPort = basePort;
    	receivePort = basePort;
    	
		// Both calls must come before the workers start, because the receiver binds receivePort
		// and the sender addresses gatewayHost.
		choosePort();
		readGatewayAddress();
       
        startReceiveWorker();
        startSendWorker();
        // Cancels a timer left from an earlier start so its timeout cannot post a null result into
        // this scan.
        if (timeoutTimer != null) timeoutTimer.cancel();
        timeoutTimer = new TimeoutTimer(timeoutMillis, tickMillis);
        timeoutTimer.start();
    }
    
    // 发送UDP线程
    private synchronized void startSendWorker() {
        // stopSendWorker2 always clears the field, so a fresh thread is built each time; a Thread
        // object can be started only once.
        stopSendWorker2();
        if (sendWorker == null) {
        	Logger2.debug(TAG, "new SendWorker");
            sendWorker = new SendWorker("udp_send_thread");
        }
        sendWorker.start();
    }
    
    private synchronized void stopSendWorker2() {
        if (sendWorker != null) {
        	Logger2.debug(TAG, "stopSendWorker()");
            sendWorker.requestStop();
        }
        sendWorker = null;
    }
    
    // 接收UDP消息线程
    private synchronized void startReceiveWorker() {
        stopReceiveWorker2();
        if (receiveWorker == null) {
        	Logger2.debug(TAG, "new ReceiveWorker");
            receiveWorker = new ReceiveWorker("udp_receive_thread");
        }
        receiveWorker.start();
    }
    
    private void stopReceiveWorker2() {
        // Closing the socket first makes a blocked receive() throw, so the interrupt and join that
        // follow can return. Nulling the field stops receiveUdpMessage from reporting that
        // exception as an error.
        if (receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
        }
        if (receiveWorker != null) {
        	Logger2.debug(TAG, "stopReceiveWorker()");
            try {
            	receiveWorker.interrupt();
                receiveWorker.join();
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
        receiveWorker = null;
    }

    class SendWorker extends Thread {
        private int sendCount = 0;
        private boolean stop = false;

        public SendWorker(String name) {
            super(name);
            sendCount = 0;
        }
        
        public void run() {
            // Example: ports 6001 through 6006 each get three sends 300 ms apart, with a 500 ms
            // pause between ports. After the third send to 6006 the check sendPort < 6006 fails
            // and the worker stops itself, for 18 sends in all.
            while (!stop) {
                try {
                	// 对当前端口发送消息
                	if (sendCount < maxSendCount) {
						sendMessage(message, sendPort);
						Logger2.debug(TAG, "mSendCount: " + sendCount);
						++sendCount;
						sleep(sendIntervalMillis);
					}
                	// 每个端口发送指定次数后，另移到下一个端口发送
                	else if (sendPort < basePort + 5) {
						++sendPort;
						sendCount = 0;
						sleep(500);
					} else {
						// Called from this thread, it sets stop, so the loop exits after this
						// pass.
						stopSendWorker2();
					}
                } catch (Exception e) {
                	e.printStackTrace();
                	Logger2.debug(TAG, "SendWorker exception");
                	// Any send failure ends the whole scan: the error goes to the callback, and
                	// both workers and the timer are stopped.
                	notifyError(e);
                    stopSendWorker2();
                    stopReceiveWorker2();
                    timeoutTimer.cancel();
                }
            }
        }
        
        public void requestStop() {
            stop = true;
            Logger2.debug(TAG, "stop send thread");
        }
    }
    
    
    private void sendMessage(String message, int port) throws IllegalArgumentException, IOException {
		DatagramSocket udpSocket = null;
		try {
			udpSocket = new DatagramSocket();
			InetAddress server = InetAddress.getByName(gatewayHost);
			int msg_length = message.length();
			byte[] messageByte = message.getBytes();
			DatagramPacket p = new DatagramPacket(messageByte, msg_length,
					server, port);
			udpSocket.send(p);
			Logger2.debug(TAG, "send->msg:"+message+""+port);
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
	}
	
	// 接收UDP消息
	private void receiveUdpMessage() {
		try {
			Logger2.debug(TAG, ""+receivePort);
			// Created unbound so that SO_REUSEADDR can be set before bind, which is the only point
			// at which it takes effect.
			receiveSocket = new DatagramSocket(null);
			receiveSocket.setReuseAddress(true);
			receiveSocket.bind(new InetSocketAddress(receivePort));
			byte[] buffer = new byte[1024];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			// Blocks until one datagram arrives or the socket is closed. Only this packet is
			// examined; one from another address ends the worker without a result, leaving the
			// timeout to report null.
			receiveSocket.receive(packet);
			String fromAddress = packet.getAddress().getHostAddress();
			String json = new String(packet.getData(), 0, packet.getLength());
			Logger2.debug(TAG, "receive->msg:"+json+""+fromAddress);
			if (fromAddress != null && fromAddress.equals(gatewayHost)) {
				DeviceInfo device = parseDeviceInfo(json);
				// A device of any type other than 1 is reported as null, the same as finding no
				// device.
				if (device.deviceType == 1) {
					notifySuccess(device);
				} else {
					// 其他类型的设备不予识别
					notifySuccess(null);
				}
				// After a gateway reply the scan ends; cancelling the timer keeps a null result
				// from following the real one.
				stopSendWorker2();
				stopReceiveWorker2();
                timeoutTimer.cancel();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger2.debug(TAG, "waitForUDPMsg exception");
			if (receiveSocket != null) {
				notifyError(e1);
			}
		}
	}

	class ReceiveWorker extends Thread {
		public ReceiveWorker(String name) {
			super(name);
		}

		public void run() {
			receiveUdpMessage();
		}
	}
	
	// 扫描超时后返回空结果
	class TimeoutTimer extends CountDownTimer {
		public TimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Logger2.debug(TAG, "");
			notifySuccess(null);
			stopReceiveWorker2();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			
		}

	}
	
	private void choosePort(){
		DatagramSocket tempSocket = null;
		// Keeps the first of ports 6001 to 6005 that binds. The test socket is closed at once so
		// the receiver can bind that port later; if none binds, receivePort stays at 6001.
		for(int i = basePort; i < basePort+5; i ++){
			try {
				tempSocket = new DatagramSocket(i);
				receivePort = i;
				break;
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug(TAG, "chooseUseablePort exception");
			} finally {
				Logger2.debug(TAG, "chooseUseablePort finally");
				if (tempSocket != null) {
					tempSocket.close();
				}
			}
		}
	}
	
	// 获取网关地址
	private void readGatewayAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// DhcpInfo.gateway is an int IPv4 address; formatIpAddress turns it into the dotted form
		// that reply addresses are compared with.
		gatewayHost = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
		Logger2.debug(TAG, ""+gatewayHost);
	}
	
	private void notifySuccess(final DeviceInfo info) {
        // Posting hands the callback to the Handler's thread instead of running it on a worker or
        // timer thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            	Logger2.debug(TAG, ""+String.valueOf(info));
            	if (callback != null) {
					callback.onPostExecute(info);
				}
            }
        });
    }
	
	private void notifyError(final Exception exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            	if (callback != null)
            		callback.onError(exception);
            }
        });
    }
	
	// 解析gateway返回的json字符串
	private DeviceInfo parseDeviceInfo(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		DeviceInfo device = null;
		try {
			Gson gson = new Gson();
			device = gson.fromJson(json, DeviceInfo.class);
			// 网关http端口加上secret第二个字符得到真实的端口号
			if (!TextUtils.isEmpty(device.secret)) {
				char temp = device.secret.charAt(1);
				// The character is added by its char code: httpPort 8000 and secret "x1" give 8000
				// + 49 = 8049.
				device.httpPort += temp;
			}
			device.serverHost = "http://" + gatewayHost + ":" + device.httpPort;
			Logger2.debug(TAG, "gateway_server_host: " + device.serverHost);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} 
		return device;
	}
}
