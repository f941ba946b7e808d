/*
 * Runs the system ping command with four echo requests against one host and returns its standard
 * output, one line per ping line, with any error output added at the end. A null, empty or
 * non-matching host returns null and starts no process. Read and close failures are logged, and
 * the method returns whatever text was gathered.
 */
package com.cn21.ued.apm.diagnose;

import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingDiagnoser {

    public static String pingHost(String host) {
        StringBuilder pingCmdLog = new StringBuilder();
        StringBuilder pingCmdErrorLog = null;
        if (host == null || "".equals(host)) {
            return null;
        }
        // the host is handed to ping as its last argument, so only host names and IP addresses are allowed
        if (!host.matches("[A-Za-z0-9._:\\-]+")) {
            return null;
        }

        Process process = null;
        BufferedReader bufReader = null;
        BufferedReader bufErrorReader = null;
        DataOutputStream outputStream = null;
        String line = null;
        try {
            // The arguments go in as an array, so no shell parses the host; the regex above keeps
            // it from being read as an option or extra argument.
            process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "4", host});
            outputStream = new DataOutputStream(process.getOutputStream());
            // The output streams are read only after the process has exited.
            process.waitFor();
            // This builder is created only after waitFor returns, so it stays null when exec or
            // waitFor fails.
            pingCmdErrorLog = new StringBuilder();
            bufReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            bufErrorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "utf-8"));

            while ((line = bufReader.readLine()) != null) {
                pingCmdLog.append(line).append("\n");
            }
            while((line = bufErrorReader.readLine()) != null) {
            	// Error lines are joined with no separator, unlike output lines, which keep their
            	// newline.
            	pingCmdErrorLog.append(line);
            }
        } catch (IOException e) {
            Logger2.error("uxSDK","IOException:"+CommonUtil.stackTraceToString(e));
        } catch (InterruptedException e) {
        	Logger2.error("uxSDK","InterruptedException:"+CommonUtil.stackTraceToString(e));
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (bufReader != null) {
					bufReader.close();
				}
				if (bufErrorReader != null) {
					bufErrorReader.close();
				}
			} catch (IOException e) {
				Logger2.error("uxSDK","IOException:"+CommonUtil.stackTraceToString(e));
			}
			if (process != null) {
				// The process is destroyed in every outcome, so no ping process outlives this
				// call.
				process.destroy();
			}
		}

        // The error text is appended whenever the error builder was created, even when it is
        // empty.
        if (pingCmdErrorLog != null || pingCmdLog.toString().isEmpty()) {
        	pingCmdLog.append(pingCmdErrorLog);
        }
        Logger2.info("uxSDK",host + " ping  detection complete");
        return pingCmdLog.toString();
    }
}
