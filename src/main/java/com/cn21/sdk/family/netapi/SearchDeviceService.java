/*
 * Finds a device on the local Wi-Fi network by sending a caller-supplied text as UDP datagrams to
 * the gateway's IP address and waiting for a JSON reply. searchDevice resets the ports, picks a
 * local receive port, reads the gateway IP, then starts a receive thread, a send thread and a
 * 20-second CountDownTimer. All three share this singleton's fields: ports, gateway IP, receive
 * socket, callback and handler. A reply from the gateway stops all three, and a send error reports
 * onError and stops all three. When the timer expires it reports onSuccess(null) and stops only
 * the receiver.
 */
package com.cn21.sdk.family.netapi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.cn21.sdk.family.common.CallBack;
import com.cn21.sdk.family.netapi.bean.DeviceInfo;
import com.cn21.sdk.util.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SearchDeviceService {

    /**
     * 搜索超时时间
     */
    private final long SEARCH_DURATION = 20000;
    /**
     * 超时监听间隔
     */
    private final long TIME_INTERVAL = 1000;
    /**
     * 默认广播端口
     */
    private final int DEFAUT_BROCAST_PORT = 6001;
    /**
     * 发送间隔
     */
    private final int SEND_INTERVAL_TIME = 300;
    /**
     * 最大发送次数
     */
    private final int MAX_SEND_COUNT = 3;
    /**
     * Log tag used by every DLog call in this class and its inner threads.
     */
    final String TAG = SearchDeviceService.class.getSimpleName();
    /**
     * context
     */
    private Context mContext;
    /**
     * SendWorker
     */
    private SendWorker mSendWorker;
    /**
     * 接收端口
     */
    private int mCurrentReceiverPort;
    /**
     * 网关IP;
     */
    private String mGatewayIp;
    /**
     * 自定义发送的数据
     */
    String mSendMsg;
    /**
     * 发送端口
     */
    int mCurrentSendPort;
    /**
     * 接收数据的DatagramSocket
     */
    private DatagramSocket mReceiveDatagramSocket;
    /**
     * handler
     */
    private Handler mHandler;
    /**
     * 用于接收数据
     */
    private ReceiveWorker mReceiveWorker;
    /**
     * 计时器
     */
    TimeCount mTimeCount;

    /**
     * One shared instance, so a new search replaces the workers, timer, callback and handler of
     * any earlier search.
     */
    private static SearchDeviceService instance = null;

    private SearchDeviceService() {
    }

    /**
     * 获取SearchDeviceService 实例
     *
     * @return SearchDeviceService
     */
    public synchronized static SearchDeviceService getInstance() {
        if (instance == null) {
            instance = new SearchDeviceService();
        }
        return instance;
    }

    /**
     * 搜索设备接口
     *
     * @param context
     * @param msg
     * @param callBack
     */
    public void searchDevice(Context context, String msg, CallBack<DeviceInfo> callBack) {
        if (context == null) {
            new IllegalArgumentException("context must not null");
        }else{
            // Only the first non-null context is kept; contexts passed to later calls are ignored.
            if(this.mContext == null){
                this.mContext = context;
            }
        }
        // The handler binds to the calling thread's Looper, so handleResult and handleException
        // deliver callbacks on the thread that called searchDevice, which must therefore have a
        // Looper.
        mHandler = new Handler();
        mSendMsg = msg;
        mCallBack = callBack;
        if(mCallBack!=null){
            mCallBack.onPreExecute();
        }
        // Both ports are reset on each search because SendWorker advances mCurrentSendPort as it
        // runs.
        mCurrentSendPort = DEFAUT_BROCAST_PORT;
        mCurrentReceiverPort = DEFAUT_BROCAST_PORT;
        chooseUsablePort();
        // The gateway IP must be known before the workers start, since both sending and reply
        // filtering use it.
        getGateWayIp();
        startReceiveWorker();
        startSendWorker();
        // Cancelling any earlier timer keeps an old timeout from reporting a null result into the
        // new search.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mTimeCount = new TimeCount(SEARCH_DURATION, TIME_INTERVAL);
        mTimeCount.start();
    }

    /**
     * 停止搜索
     */
    public void stopSearch() {
        DLog.d(TAG, "stopSearch()");
        stopSendWorker();
        stopReceiveWorker();
    }

    /**
     * 开始发送线程
     */
    private synchronized void startSendWorker() {
        // A Thread cannot be started twice, and stopSendWorker clears the field, so each search
        // gets a fresh SendWorker.
        stopSendWorker();
        if (mSendWorker == null) {
            DLog.d(TAG, "new SendWorker");
            mSendWorker = new SendWorker("udp_send_thread");
        }
        mSendWorker.start();
    }

    /**
     * 停止发送线程
     */
    final synchronized void stopSendWorker() {
        if (mSendWorker != null) {
            DLog.d(TAG, "stopSendWorker()");
            mSendWorker.stopSelft();
        }
        mSendWorker = null;
    }

    /**
     * 启动接收线程
     */
    private synchronized void startReceiveWorker() {
        stopReceiveWorker();
        if (mReceiveWorker == null) {
            DLog.d(TAG, "new ReceiveWorker");
            mReceiveWorker = new ReceiveWorker("udp_receive_thread");
        }
        mReceiveWorker.start();
    }

    /**
     * 停止接收线程
     */
    final void stopReceiveWorker() {
        // Closing and nulling the socket first makes a blocked receive() throw; waitForUDPMsg then
        // finds the field null and skips onError, so a deliberate stop is not reported as a
        // failure.
        if (mReceiveDatagramSocket != null) {
            mReceiveDatagramSocket.close();
            mReceiveDatagramSocket = null;
        }
        if (mReceiveWorker != null) {
            DLog.d(TAG, "stopReceiveWorker()");
            try {
                mReceiveWorker.interrupt();
                mReceiveWorker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mReceiveWorker = null;
    }

    /**
     * 发送协议
     *
     * @param strInfo 发送内容
     * @param port    端口号
     * @throws IOException
     */
    final void sendUDPMsg(String strInfo, int port) throws IOException {
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            // Datagrams go to the gateway address read in getGateWayIp, not to a broadcast
            // address.
            InetAddress loc = InetAddress.getByName(mGatewayIp);
            int msg_length = strInfo.length();
            byte[] message = strInfo.getBytes();
            DatagramPacket p = new DatagramPacket(message, msg_length, loc, port);
            ds.send(p);
            DLog.d(TAG, "send->msg:" + strInfo + "  端口号：" + port);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    CallBack<DeviceInfo> mCallBack;

    /**
     * 接收协议
     */
    final void waitForUDPMsg() {
        try {
            DLog.d(TAG, "接收端口号: " + mCurrentReceiverPort);
            // The socket is created unbound so that SO_REUSEADDR can be set before binding to the
            // port that chooseUsablePort just probed and released.
            mReceiveDatagramSocket = new DatagramSocket(null);
            mReceiveDatagramSocket.setReuseAddress(true);
            mReceiveDatagramSocket.bind(new InetSocketAddress(mCurrentReceiverPort));
            byte[] inBuf = new byte[1024];
            DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);
            // Only one datagram is read. If it comes from an address other than the gateway,
            // nothing is reported and the thread simply returns.
            mReceiveDatagramSocket.receive(inPacket);
            String ip = inPacket.getAddress().getHostAddress();
            String msg = new String(inPacket.getData(), 0, inPacket.getLength());
            DLog.d(TAG, "receive->msg:" + msg + " ip:" + ip);
            if (ip != null && ip.equals(mGatewayIp)) {
                DeviceInfo deviceInfo = dataParser(msg);
                // Only deviceType 1 counts as a found device; any other type is reported as
                // onSuccess(null).
                if (deviceInfo.deviceType == 1) {
                    handleResult(deviceInfo);
                } else {
                    handleResult(null);
                }
                stopSendWorker();
                stopReceiveWorker();
                mTimeCount.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.d(TAG, "waitForUDPMsg exception");
            // A null socket here means stopReceiveWorker closed it on purpose, so no error is
            // passed to the callback.
            if (mReceiveDatagramSocket != null) {
                handleException(e);
            }
            mTimeCount.cancel();
        }
    }

    /**
     * 选择可用端口
     */
    private void chooseUsablePort() {
        // Tries to bind ports 6001 through 6005 in turn and keeps the first that succeeds; the
        // finally block closes the probe socket even on return. If none binds, 6001 is kept.
        int i = DEFAUT_BROCAST_PORT;
        final int port = DEFAUT_BROCAST_PORT + 5;
        mCurrentReceiverPort = DEFAUT_BROCAST_PORT;
        for (; i < port; i++) {
            DatagramSocket mDatagramSocket = null;
            try {
                mDatagramSocket = new DatagramSocket(i);
                mCurrentReceiverPort = i;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                DLog.d(TAG, "chooseUseablePort exception");
                continue;
            } finally {
                DLog.d(TAG, "chooseUseablePort finally");
                if (mDatagramSocket != null) {
                    mDatagramSocket.close();
                }
            }
        }
    }

    /**
     * 获取网关IP
     */
    private void getGateWayIp() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // DhcpInfo.gateway is a packed IPv4 int, which Formatter turns into dotted text such as
        // 192.168.1.1.
        mGatewayIp = Formatter.formatIpAddress(wm.getDhcpInfo().gateway);
        DLog.d(TAG, "网关IP:" + mGatewayIp);
    }

    /**
     * 在ui线程返回结果
     *
     * @param deviceInfo
     */
    final void handleResult(final DeviceInfo deviceInfo) {
        // Posting keeps the callback off the worker thread. mCallBack is dereferenced here without
        // the null check that searchDevice applies.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onSuccess(deviceInfo);
            }
        });
    }

    /**
     * 在ui线程返回异常
     *
     * @param e
     */
    final void handleException(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onError(e);
            }
        });
    }

    /**
     * 解析json数据
     *
     * @param data json串
     * @return 设备信息
     */
    private DeviceInfo dataParser(String data) {
        DeviceInfo deviceInfo = null;
        // An empty reply yields null.
        if (TextUtils.isEmpty(data))
            return deviceInfo;
        try {
            Gson gson = new Gson();
            deviceInfo = gson.fromJson(data, DeviceInfo.class);
            if(!TextUtils.isEmpty(deviceInfo.secret)){
                // The char at index 1 of secret is widened to its character code, which is then
                // added. For example, with httpPort 8080 and secret "a5", '5' is 53 and the port
                // becomes 8133.
                deviceInfo.httpPort = deviceInfo.httpPort + Integer.valueOf(deviceInfo.secret.charAt(1));
            }
            deviceInfo.serverHost = "http://"+mGatewayIp+":"+deviceInfo.httpPort;
            DLog.d(TAG,"gateway_server_host: "+ deviceInfo.serverHost);
        } catch (JsonSyntaxException je) {
            je.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 接收线程
     */
    class ReceiveWorker extends Thread {

        public ReceiveWorker(String name) {
            super(name);
        }

        @Override
        public void run() {
            waitForUDPMsg();
        }

        public void stopSelft() {
            DLog.d(TAG, "stop receive thread");
        }
    }

    /**
     * 发送线程，每个端口发送MAX_SEND_COUNT次后换下一个端口
     */
    class SendWorker extends Thread {

        public SendWorker(String name) {
            super(name);
        }

        private int sendCount = 0;
        private boolean stop = false;

        @Override
        public void run() {
            sendCount = 0;
            // The cycle sends 3 datagrams to each of ports 6001 through 6006, 300 ms apart, and
            // waits 500 ms between ports. That is 18 packets in about 7.9 s, well inside the 20 s
            // timeout.
            while (!stop) {
                try {
                    if (sendCount < MAX_SEND_COUNT) {
                        sendUDPMsg(mSendMsg, mCurrentSendPort);
                        DLog.d(TAG, "mSendCount: " + sendCount);
                        sendCount++;
                        sleep(SEND_INTERVAL_TIME);
                    } else if (mCurrentSendPort < DEFAUT_BROCAST_PORT + 5) {
                        mCurrentSendPort++;
                        sendCount = 0;
                        sleep(500);
                    } else {
                        // Called on the running thread itself, this sets its own stop flag and
                        // ends the loop.
                        stopSendWorker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.d(TAG, "SendWorker exception");
                    // Any send failure reports onError and tears down both workers and the timer.
                    handleException(e);
                    stopSendWorker();
                    stopReceiveWorker();
                    mTimeCount.cancel();
                }
            }
        }

        public void stopSelft() {
            stop = true;
            DLog.d(TAG, "stop send thread");
        }
    }

    /**
     * 搜索超时计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            DLog.d(TAG, "计时完毕");
            handleResult(null);
            stopReceiveWorker();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
