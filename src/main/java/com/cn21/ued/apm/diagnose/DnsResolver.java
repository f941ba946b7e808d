/*
 * Resolves a host name to all of its addresses and times the lookup. resolveHost wraps
 * InetAddress.getAllByName and returns a map with the keys "remoteInet" (the address array) and
 * "useTime" (elapsed milliseconds as a string). It returns null when the name is unknown, and both
 * diagnoseDns and TcpDiagnoser depend on those keys and that null case. diagnoseDns turns the
 * result into a one-line report of comma-separated addresses followed by the elapsed time, and
 * retries once only when no addresses came back after a lookup longer than 10 seconds.
 */
package com.cn21.ued.apm.diagnose;

import android.util.Log;

import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsResolver {

    public static String diagnoseDns(String host) {
        StringBuilder resultReport = new StringBuilder();
        StringBuilder ips = new StringBuilder();
        List<String> ipList = new ArrayList<String>();
        Map<String, Object> map = resolveHost(host);
        if (map == null)
        	return "DNS fail:Unknown Host!";
        String useTime = (String) map.get("useTime");
        InetAddress[] remoteInet = (InetAddress[]) map.get("remoteInet");
        String timeuseCount = "";
        // Times over 5000 ms are shown in whole seconds by integer division, so 7345 becomes 7;
        // shorter times stay in milliseconds, such as 120.
        if (Integer.parseInt(useTime) > 5000) {
        	timeuseCount = " (" + (Integer.parseInt(useTime) / 1000) + "";
        } else {
        	timeuseCount = " (" + useTime + "";
        }
        if (remoteInet != null) {
        	for (InetAddress inetAddress : remoteInet) {
        		ipList.add(inetAddress.getHostAddress());
        		ips.append(inetAddress.getHostAddress()).append(",");
        	}
        	StringBuilder ipsStringBuilder = new StringBuilder(ips.substring(0, ips.length()-1));
        	resultReport.append("DNS: ").append(ipsStringBuilder).append(timeuseCount);
        } else if (Integer.parseInt(useTime) > 10000) {
			map = resolveHost(host);
			if (map == null)
				return "DNS fail:Unknown Host!";
			useTime = (String) map.get("useTime");
			remoteInet = (InetAddress[]) map.get("remoteInet");
			if (Integer.parseInt(useTime) > 5000) {
	        	timeuseCount = " (" + (Integer.parseInt(useTime) / 1000) + "";
	        } else {
	        	timeuseCount = " (" + useTime + "";
	        }
			if (remoteInet != null) {
	        	for (InetAddress inetAddress : remoteInet) {
	        		ipList.add(inetAddress.getHostAddress());
	        		ips.append(inetAddress.getHostAddress()).append(",");
	        	}
	        	StringBuilder ipsStringBuilder = new StringBuilder(ips.substring(0, ips.length()-1));
	        	resultReport.append("DNS: ").append(ipsStringBuilder).append(timeuseCount);
	        } else {
	        	resultReport.append("DNS: fail").append(timeuseCount);
	        }
		} else {
			resultReport.append("DNS: fail").append(timeuseCount);
		}
        Logger2.info("uxSDK", host + " DNS resolve complete.");
        return resultReport.toString();
    }

    public static Map<String, Object> resolveHost(String host) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	InetAddress[] remoteInet = null;
    	String useTime = null;
    	long start = 0;
    	try {
    		start = System.currentTimeMillis();
    		remoteInet = InetAddress.getAllByName(host);
    		// The elapsed time covers only the getAllByName call.
    		useTime = (remoteInet != null ? ""+(System.currentTimeMillis() - start) : null);
        } catch (UnknownHostException e) {
        	Logger2.error("uxSDK", CommonUtil.stackTraceToString(e));
        	useTime = "" + (System.currentTimeMillis() - start);
        	remoteInet = null;
        	Logger2.warn("uxSDK", "getDomainIp failed: \n"+Log.getStackTraceString(e.getCause()));
        	// callers treat null as an unknown host
        	return null;
        } finally {
        	// The finally block also runs on the unknown-host path, but there it fills a map that
        	// is thrown away, because that path returns null.
        	map.put("remoteInet", remoteInet);
        	map.put("useTime", useTime);
        }
        return map;
    }

}
