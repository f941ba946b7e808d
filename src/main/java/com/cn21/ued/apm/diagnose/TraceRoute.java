/*
 * Builds a traceroute report for a host by running the system ping command once per hop with a
 * growing TTL. traceHops parses each hop's reply for an intermediate router address or the
 * destination address. It then pings that address three times through pingHost to get round-trip
 * times. TraceTarget carries the host and the TTL, which the loop advances after intermediate or
 * silent hops. The walk stops at the destination, on an error, or at the TTL limit.
 */
package com.cn21.ued.apm.diagnose;

import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由检测
 *
 */
public class TraceRoute {
    public static String traceRoute(String host) {
        String str = traceHops(new TraceTarget(host, 1));

        Logger2.info("uxSDK", host + " traceroute detection complete");
        return str;
    }

    /**
     * Each report line is the TTL, two spaces, the address, two tabs, then up to three times each
     * followed by two spaces, or a star when no time was found. Example: "time=12.3 ms" matches as
     * "12.3 ms" because the lookbehind drops "time=", and cutting the last three characters leaves
     * "12.3".
     */
    private static String traceHops(TraceTarget tt) {
        // ping的包的ttl默认为1，循环加1递增到30
        // ping命令执行后返回样式为From ***** ： .....  实际ip地址匹配(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3} 　0-255的数字加.加上0-255的数字加.加上0-255的数字加.加上0-255的数字，不考虑范围1-9是一位，10-99是二位
        // ping一个中间地址，主机地址返回为 from **** : ......   地址(?<=from ).*(?=: icmp_seq=1 ttl=) 通过

        boolean ended = false;

        //匹配器，进行匹配返回结果
        Pattern pMidIP = Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}");
        // The greedy group spans everything between "from " and ": icmp_seq=1 ttl=", so it
        // captures the destination as ping printed it, and that text is later passed to pingHost.
        Pattern pHostIP = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");
        Pattern pTime = Pattern.compile("(?<=time=).*?ms");
        StringBuilder str = new StringBuilder();
        StringBuilder error = new StringBuilder();

        Process traceProcess = null;
        // TTL starts at 1 and the loop runs only while it is below 30, so at most 29 hops are
        // probed.
        while (!ended && tt.getTtl() < 30) {
            StringBuilder pingStrOperate = new StringBuilder();
            String traceHopTmp = "ping -c 1 -t " + tt.getTtl() + " " + tt.getHost();
            try {
                traceProcess = Runtime.getRuntime().exec(traceHopTmp);
                BufferedReader continuedOut = new BufferedReader(new InputStreamReader(traceProcess.getInputStream()));
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(traceProcess.getErrorStream()));
                String line = "";
                // Lines are joined with no separator, so the patterns search one string holding
                // the whole reply.
                while ((line = continuedOut.readLine()) != null) {
                    pingStrOperate.append(line);
                }
                while ((line = errorReader.readLine()) != null) {
                    error.append(line);
                    error.append(" ");
                }

                continuedOut.close();
                errorReader.close();
                traceProcess.waitFor();

                str.append(tt.getTtl()).append("  ");

                Logger2.debug("uxSDK", "str --> " + pingStrOperate.toString());
                Logger2.debug("uxSDK", "errors --> " + error.toString());

                // ping trace failed: the output of this hop is still parsed, then the loop ends
                if (!error.toString().isEmpty()) {
                    str.append("unknown host or network error").append("\n");
                    ended = true;
                }

                Matcher matcherIP = pMidIP.matcher(pingStrOperate.toString());
                if (matcherIP.find()) { // a middle hop
                	String tempIP = matcherIP.group();
                    str.append(tempIP).append("\t\t");

                    // A second ping to the router gives the times. An empty reply writes an error
                    // note without a line break, and the walk then ends.
                    String timeStr = pingHost(tempIP);
                    if (timeStr.length() == 0) {
                    	Logger2.warn("uxSDK", "traceroute--unknown host or network error");
                        str.append("unknown host or network error");
                    } else {
                        Matcher m = pTime.matcher(timeStr);
                        boolean isfindTime = timeStr.contains("time=");
                        if (isfindTime) {
                            while (m.find()) {
                                if (!CommonUtil.isBlankTrimmed(m.group())) {
                                    if (m.group().length() >= 3) {
                                        str.append(m.group().substring(0, m.group().length() - 3)).append("  ");
                                    }
                                }
                            }
                        } else {// 超时
                            str.append("*").append("  ");
                        }
                        str.append("\n");
                        // Only an intermediate hop with a reply, or a hop that did not answer,
                        // raises the TTL and continues; every other path reaches the line that
                        // ends the walk.
                        tt.setTtl(tt.getTtl() + 1);
                        continue;
                    }
                } else {// last hop
                    Matcher matcherHostIP = pHostIP.matcher(pingStrOperate.toString());
                    if (matcherHostIP.find()) { // Hop of destination is reached
                        String tempHostIP = matcherHostIP.group();

                        str.append(tempHostIP).append("\t\t");
                        // There is no empty-reply check here: an empty result lacks "time=", so
                        // the destination is written with a star.
                        String timeStr = pingHost(tempHostIP);
                        Matcher m = pTime.matcher(timeStr);
                        boolean isfindTime = timeStr.contains("time=");

                        if (isfindTime) {
                            while (m.find()) {
                                if (!CommonUtil.isBlankTrimmed(m.group())) {
                                    if (m.group().length() >= 3) {
                                        str.append(m.group().substring(0, m.group().length() - 3)).append("  ");
                                    }
                                }
                            }
                        } else {
                            str.append("*").append("  ");
                        }
                        str.append("\n");
                    } else { // Hop timeout ，can't find ip
                        // Nothing on stdout ends the walk. Non-empty output with no address is
                        // taken as a hop that did not answer and is shown as two stars.
                        if (pingStrOperate.length() == 0) {
                        	Logger2.warn("uxSDK", "traceroute--unknown host or network error\t");
                            str.append("unknown host or network error");
                        } else {
                            str.append("*").append("\t\t").append("*").append("  ").append("\n");
                            tt.setTtl(tt.getTtl() + 1);
                            continue;
                        }
                    }
                }
                ended = true;
            } catch (Exception e) {
                // Any failure to start or read ping stops the walk and returns the lines built so
                // far.
                Logger2.error("uxSDK", "Exception:" + CommonUtil.stackTraceToString(e));
                //异常结束
                break;
            } finally {
                if (traceProcess != null) {
                    try {
                        // Runs after every hop, including those that continue, so each ping
                        // process is released before the next one starts.
                        traceProcess.destroy();
                    } catch (Exception e) {
                        Logger2.error("uxSDK", "Exception:" + CommonUtil.stackTraceToString(e));
                    }
                }
            }
        }

        return str.toString();
    }

    /**
     * Runs a three-packet ping and returns stdout joined without separators; stderr is not read.
     * Exceptions are logged and swallowed, so the caller gets an empty or partial string.
     */
    private static String pingHost(String hostIP) {
        StringBuilder pingStr = new StringBuilder();
        BufferedReader pingReader = null;
        Process ping = null;

        try {
            ping = Runtime.getRuntime().exec("ping -c 3 " + hostIP);
            pingReader = new BufferedReader(new InputStreamReader(ping.getInputStream()));

            String line = "";
            while ((line = pingReader.readLine()) != null) {
                pingStr.append(line);
            }

            pingReader.close();
            ping.waitFor();
        } catch (Exception e) {
            Logger2.error("uxSDK", "Exception:" + CommonUtil.stackTraceToString(e));
        } finally {
            try {
                if (pingReader != null) {
                    pingReader.close();
                }
                if (ping != null) {
                    ping.destroy();
                }
            } catch (Exception e) {
                Logger2.error("uxSDK", "Exception:" + CommonUtil.stackTraceToString(e));
            }
        }

        return pingStr.toString();
    }

    /**
     * Mutable holder for the host and the TTL that traceHops advances during one traceroute.
     */
    private static class TraceTarget {
        private final String host;
        private int ttl;

        public TraceTarget(String host, int ttl) {
            this.host = host;
            this.ttl = ttl;
        }

        public String getHost() {
            return host;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }
}
