/*
 * Answers one received discovery datagram. run decodes the packet as text and ignores it unless it
 * came from another host and contains the marker. It then builds a BroastCastMsg with this
 * device's details and sends it as JSON back to the sender's address. Each instance handles a
 * single packet on UdpServer's pool, and the reply uses the same port and secret fields as
 * BroadcastSender's announcement.
 */
package com.cn21.sharefileserver.udp;

import com.cn21.sharefileserver.ServerManager;
import com.cn21.sharefileserver.bean.BroastCastMsg;
import com.cn21.sharefileserver.util.AppUtils;
import com.cn21.sharefileserver.util.Config;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpResponder implements Runnable {
    protected DatagramPacket packet = null;
    protected String localIp = null;
    protected int port;

    public UdpResponder(DatagramPacket packet, String ip, int port) {
        this.packet = packet;
        this.localIp = ip;
        this.port = port;
    }

    private boolean shouldRespond (String localIp, String remoteIp, String msg) {
        // Both conditions must hold: packets from this host's own IP are dropped so its own
        // broadcasts draw no reply, and the payload must contain the fixed marker substring.
        return !localIp.equals(remoteIp) && msg.contains("21cn");
    }

    @Override
    public void run() {
        DatagramSocket socketOut = null;
        try {
            String hostAddress = packet.getAddress().getHostAddress();
            // Only the first getLength bytes belong to this packet; the rest of the buffer is
            // unused. The bytes are decoded with the platform charset.
            String cmd = new String(packet.getData(), 0, packet.getLength());
            AppUtils.log("UdpServer msg:" + cmd + " ip:" + hostAddress);
            //除去自己发送的包,然后才是处理广播信息
            if (!shouldRespond(localIp, hostAddress, cmd)) {
                return;
            }
            // As in BroadcastSender, this is the character code of the second secret character, so
            // a port of 8080 with '5' second gives an httpPort of 8027.
            int index = Integer.valueOf(Config.secret.charAt(1));

            BroastCastMsg msgRsp = new BroastCastMsg();
            msgRsp.deviceId = localIp;
            msgRsp.IP = localIp;
            msgRsp.deviceType = Config.deviceType;
            msgRsp.httpPort = port - index;
            msgRsp.deviceName = localIp;
            msgRsp.secret = Config.secret;
            // The whole received text is passed as the user key, so bind is 1 only when
            // ServerManager already knows that exact payload.
            if (ServerManager.getInstance().userExists(cmd)) { // 已绑定
                msgRsp.bind = 1;
            } else {
                msgRsp.bind = 0;
            }
            msgRsp.self = 0;
            Gson gson = new Gson();
            String sendClinetMsg = gson.toJson(msgRsp);
            AppUtils.log("UdpServer sendClinetMsg:"+sendClinetMsg);

            socketOut = new DatagramSocket();
            InetAddress address = InetAddress.getByName(hostAddress);
            int msg_length = sendClinetMsg.length();
            byte[] msg = sendClinetMsg.getBytes();
            //向发送方回复消息
            for (int port = Config.udpPort; port < Config.udpPort + 5; port++) {
                final DatagramPacket ps = new DatagramPacket(msg, msg_length, address, port);
                AppUtils.log("UdpServer send:msg:"+sendClinetMsg);
                socketOut.send(ps);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                socketOut.send(ps);
                AppUtils.log("UdpServer send end.....");
            }
        } catch (Exception e) {
            // Any failure, such as a short secret or a send error, ends the reply early and is
            // only logged.
            AppUtils.log("UdpServer Exception:" + e.getMessage());
        } finally {
            if (null != socketOut) {
                socketOut.close();
            }
            AppUtils.log("UdpServer close....");
        }
    }
}
