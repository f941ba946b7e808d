/*
 * Listens for UDP discovery datagrams. The constructor makes sure Config.secret is set. run picks
 * a free port among five starting at Config.udpPort, binds to it, and hands every received packet
 * to a UdpResponder on a five-thread pool, and stop closes the socket to end the loop. The chosen
 * port is written back to Config.udpPort, which the sender and the responders then use as the
 * start of their five-port range.
 */
package com.cn21.sharefileserver.udp;

import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpServer implements Runnable {
    private DatagramSocket socket;
    private volatile boolean mStop = false;
    protected Thread thread = null;
    protected ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private int port;
    private String localIp;


    public UdpServer(int port, String ip) {
        this.port = port;
        this.localIp = ip;
        // Config.secret is shared, so it is generated only if still empty; if generation also
        // gives an empty value, the local IP is used instead.
        if (AppUtils.isEmpty(Config.secret)) {
            Config.secret = AppUtils.generateSecret();
            if (AppUtils.isEmpty(Config.secret)) {
                Config.secret = localIp;
            }
        }
    }

    private void findFreePort() {
        DatagramSocket mReceiveDS = null;
        // Each port is tested by opening a socket and closing it at once; the first one that opens
        // becomes Config.udpPort, and if none of the five opens, Config.udpPort keeps its old
        // value.
        for (int i = Config.udpPort; i < Config.udpPort + 5; i++) {
            try {
                mReceiveDS = new DatagramSocket(i);
                Config.udpPort = i;
                break;
            } catch (IOException e) {
                AppUtils.log("UdpServer waitForUDPMsgAndResponse Exception e:" + e.getMessage());
            } finally {
                if (mReceiveDS != null) {
                    mReceiveDS.close();
                }
            }
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            this.thread = Thread.currentThread();
        }
        mStop = false;
        findFreePort();
        byte[] msgbytes = new byte[1024];
        try {
            socket = new DatagramSocket(null);
            // Reuse is turned on before binding so the port just closed by the test can be bound
            // again at once.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(Config.udpPort));
            while (!mStop) {
                final DatagramPacket packet = new DatagramPacket(msgbytes, msgbytes.length);
                // Blocks until a datagram arrives; closing the socket in stop makes this throw and
                // leaves the loop.
                socket.receive(packet);
                AppUtils.log(" mReceiveDS.receive packet........");
                threadPool.execute(new UdpResponder(packet, localIp, port));
                // A fresh buffer is needed after each hand-off because the responder reads the old
                // one later on another thread; reusing it would let the next packet overwrite that
                // data.
                msgbytes = new byte[msgbytes.length];
            }
        } catch (Exception e) {
            if (isStopped()) {
                AppUtils.log("UDPServer Exception:" + e.getMessage());
            }
        }
        // Responders already queued still run, but no new ones are accepted.
        this.threadPool.shutdown();
        AppUtils.log("Server Stopped");
    }

    private synchronized boolean isStopped() {
        return this.mStop;
    }

    /**
     * The flag is set before the close so the receive thread, woken by the close, sees it; a
     * failure while closing is rethrown as RuntimeException.
     */
    public synchronized void stop() {
        this.mStop = true;
        try {
            this.socket.close();
        } catch (Exception e) {
            throw new RuntimeException(
                    "Error closing server", e);
        }
    }

}
