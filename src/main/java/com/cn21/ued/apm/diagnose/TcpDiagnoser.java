/*
 * Measures TCP connect time on one port to every address a host resolves to, making up to five
 * attempts per address. diagnoseTcp resolves through DnsResolver.resolveHost and builds one report
 * block per address with tcpReport. tcpReport calls tcpConnect for each attempt and reads back
 * that attempt's outcome from the static connectTimes array. The port, the timeout and that array
 * are static, so their values carry over between calls and are shared by every thread using this
 * class.
 */
package com.cn21.ued.apm.diagnose;

import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;

public class TcpDiagnoser {

    /**
     * Starts at 6000 ms. Each timed-out attempt adds 4000 ms to this static value and it is never
     * reset, so later attempts and later calls use the longer timeout.
     */
    private static int timeoutMs = 6 * 1000;
    /**
     * Default port 80. It is replaced only by a port in 1 to 65535 and then kept for later calls,
     * including ones that pass an invalid port.
     */
    private static int port = 80;
    /**
     * Slot i holds the elapsed milliseconds of attempt i, or -1 for a timeout, or -2 for any other
     * IOException.
     */
    private final static long[] connectTimes = new long[5];

    public static String diagnoseTcp(String host, int aPort) {
        if (aPort >= 1 && aPort <= 65535) {
            port = aPort;
        }
        StringBuilder sb = new StringBuilder();
        String log;
        Map<String, Object> map = DnsResolver.resolveHost(host);
        if (map == null)
        	return "TCP connect fail:Unknown Host!";
        InetAddress[] remoteInet = (InetAddress[]) map.get("remoteInet");
        if (remoteInet == null) {
        	return "TCP connect fail\n";
        }
        // Each address gets its own block: a "TCP: ip" line followed by the attempt results.
        for (InetAddress address : remoteInet) {
            log = tcpReport(address, address.getHostAddress());
            sb.append(log);
        }
        Logger2.info("uxSDK",host + " TCP connect detection complete");
        return sb.toString();
    }

    private static String tcpReport(InetAddress inetAddress, String ip) {
        StringBuilder sb = new StringBuilder();
   
        if (inetAddress == null || ip == null) {
            return sb.toString();
        }
        // set once any attempt timed out or failed
        boolean isContinue = false;
        InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);
        sb.append("TCP: ").append(ip).append("\n");
        // Stops early when two attempts in a row fail the same way. Timeout then timeout breaks
        // after attempt 2, while timeout then IOException goes on to attempt 3.
        for (int i = 0; i < 5; i++) {
            tcpConnect(socketAddress, timeoutMs, i);
            if (connectTimes[i] == -1) {
            	sb.append(i+1).append("").append("TimeOut").append(",  ");
            	// With a 6000 ms start, one timeout raises the limit for the next attempt to 10000
            	// ms.
            	timeoutMs += 4000;
            	isContinue = true;
            	if (i > 0) {
            		if (connectTimes[i-1] == -1) {
            			break;
            		}
            	}
            	continue;
            } else if (connectTimes[i] == -2) {
            	sb.append(i+1).append("").append("IOException  ");
            	isContinue = true;
            	if (i > 0) {
            		if (connectTimes[i-1] == -2) {
            			break;
            		}
            	}
            	continue;
            }
            // A successful attempt prints its number and connect time in milliseconds.
            sb.append(i+1).append("").append(connectTimes[i]).append(", ");
        }
        
        if (!isContinue) {
        	for (int i = 0; i < 5; i++) {
				if (connectTimes[i] > 0) {
					long r = connectTimes[i];
				}
			}
        }        
        sb.append("\n");
        return sb.toString();
    }

    private static void tcpConnect(InetSocketAddress inetAddress, int timeoutMs, int i) {
        Socket socket = null;
        try {
            socket = new Socket();
            long start = System.currentTimeMillis();
            // The connect time is wall-clock milliseconds around the blocking connect call.
            socket.connect(inetAddress, timeoutMs);
            long end = System.currentTimeMillis();
            connectTimes[i] = (end - start);
        } catch (SocketTimeoutException e) {
        	connectTimes[i] = -1;
        	Logger2.error("uxSDK","SocketTimeoutException:"+CommonUtil.stackTraceToString(e));
        } catch (IOException e) {
        	connectTimes[i] = -2;
        	Logger2.error("uxSDK","IOException:"+CommonUtil.stackTraceToString(e));
		} finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger2.error("uxSDK","IOException:"+CommonUtil.stackTraceToString(e));
                }
            }
        }
    }

}
