/*
 * Announces this device once on the local network. run builds a BroastCastMsg with the local IP,
 * device type, secret and an adjusted HTTP port, turns it into JSON with Gson, and sends it to
 * Config.broadcastAddress on five UDP ports in a row, starting at Config.udpPort. It reads
 * Config.secret and Config.udpPort, which UdpServer sets up, so the secret must already exist when
 * run starts.
 */
package com.cn21.sharefileserver.udp;

import com.cn21.sharefileserver.bean.BroastCastMsg;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastSender implements Runnable {
    protected String localIp = null;
    protected int port;

    public BroadcastSender(int port, String ip) {
        this.localIp = ip;
        this.port = port;
    }

    @Override
    public void run() {
        // Integer.valueOf receives the char widened to int, so index is the character code of the
        // second secret character, not its digit value; a secret shorter than two characters
        // throws here, and the catch below logs it.
        int index = Integer.valueOf(Config.secret.charAt(1));
        DatagramSocket socketOut = null;
        try {
            BroastCastMsg msgRsp = new BroastCastMsg();
            msgRsp.deviceId = localIp;
            msgRsp.IP = localIp;
            msgRsp.deviceType = Config.deviceType;
            // For example, with port 8080 and a second secret character of '5' (code 53), the
            // announced port is 8027.
            msgRsp.httpPort = port - index;
            msgRsp.deviceName = localIp;
            msgRsp.bind = 0; //此处为server端自主发送，不判断是否已绑定
            msgRsp.self = 0; //此处为server端自主发送
            msgRsp.secret = Config.secret;
            Gson gson = new Gson();
            String sendClinetMsg = gson.toJson(msgRsp);
            AppUtils.log("SendUDPSelfWorkerRunable sendClinetMsg:"+sendClinetMsg);

            socketOut = new DatagramSocket();
            InetAddress address = InetAddress.getByName(Config.broadcastAddress);
            int msg_length = sendClinetMsg.length();
            byte[] msg = sendClinetMsg.getBytes();
            //发送广播消息
            for (int port = Config.udpPort; port < Config.udpPort + 5; port++) {
                final DatagramPacket ps = new DatagramPacket(msg, msg_length, address, port);
                AppUtils.log("SendUDPSelfWorkerRunable send:msg:"+sendClinetMsg);
                socketOut.send(ps);
                AppUtils.log("SendUDPSelfWorkerRunable send end.....");
            }
        } catch (Exception e) {
            AppUtils.log("SendUDPSelfWorkerRunable Exception e:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The send socket is closed whether sending succeeded or failed.
            if (null != socketOut) {
                socketOut.close();
            }
        }
    }
}
