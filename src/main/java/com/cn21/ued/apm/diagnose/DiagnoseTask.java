/*
 * Runs one network check, chosen by a type code, on its own thread. It then packs the text report
 * into a PerfLog record together with the net type, battery, memory, CPU and time values read from
 * AppConfig and the process monitors, and offers that record to AppConfig.diagnoseQueue. run
 * admits a task only while a static counter shared by every instance is within its limit.
 * performDiagnosis sends the target to one static diagnoser method and passes the returned report
 * to enqueueResult. Failures in either step are logged and never rethrown, so the thread ends
 * quietly.
 */
package com.cn21.ued.apm.diagnose;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.device.PerfLogProto.PerfLog;
import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;
import com.cn21.ued.apm.util.perf.ProcessMonitor;
import com.cn21.ued.apm.util.perf.ProcessStats;

/**
 * Runs one network diagnosis (DNS, ping, trace route or TCP) in its own thread
 * and puts the result into the diagnose queue.
 */
public class DiagnoseTask extends Thread {
	private String TAG = "uxSDK";
	private String target = "";
	private int type = -1;
	private int port = -1;
	/**
	 * Static, so it counts tasks started across all instances for as long as the class is loaded;
	 * it is never reset here.
	 */
	private static int number = 1;
	/**
	 * Limit on started tasks: once number passes 50, every later task only logs and returns
	 * without running a check.
	 */
	private static int max = 50;
	
	public DiagnoseTask(String target,int type,int port){
		this.target = target;
		this.type = type;
		this.port = port;
	}
	
	@Override
	public void run() {
			// The counter is bumped before the check runs, so a task counts toward the limit even
			// if its check later fails or queues nothing.
			if(number <= max){
				Logger2.debug(TAG,""+number+"");
				number++;
				performDiagnosis();
			}else{
				Logger2.debug(TAG,"超出限制了！");
				return ;
			}
	}
	
	/**
	 * The lock is this task object, so it only serializes calls made on the same instance, not
	 * separate tasks.
	 */
	public synchronized void performDiagnosis(){
		try{
			// Type codes: 1 is DNS, 2 is ping, 3 is trace route and 4 is TCP, which alone uses
			// port; any other value runs nothing and queues nothing.
			switch (this.type) {
	        case 1:
	            Logger2.debug(TAG,"");
	            String dnsReport = DnsResolver.diagnoseDns(target);
	            Logger2.debug(TAG,dnsReport);
	            enqueueResult(target, type, dnsReport);
	            break;
	        case 2:
	        	Logger2.debug(TAG,"");
	            String pingReport = PingDiagnoser.pingHost(target);
	            Logger2.debug(TAG,pingReport);
	            enqueueResult(target, type, pingReport);
	            break;
	        case 3:
	        	Logger2.debug(TAG,"开始TraceRoute");
	            String traceRouteReport = TraceRoute.traceRoute(target);
	            Logger2.debug(TAG,traceRouteReport);
	            enqueueResult(target, type, traceRouteReport);
	            break;
	        case 4:
	        	Logger2.debug(TAG,"");
	            String tcpReport = TcpDiagnoser.diagnoseTcp(target, port);
	            Logger2.debug(TAG,tcpReport);
	            enqueueResult(target, type, tcpReport);
	            break;
	        default:
	            break;
	        }
		}catch (Exception e) {
			Logger2.error(TAG,CommonUtil.stackTraceToString(e));
		}catch (Throwable e) {
			Logger2.error(TAG,CommonUtil.stackTraceToString(e));
		}
	}
	
    public void enqueueResult(String host,int type,String detectStr) {
    	try {
    		// 进行参数判断
    		if (CommonUtil.isBlankTrimmed(host) || CommonUtil.isBlankTrimmed(detectStr)){
    			return ;
    		}
    		
    		// Memory and CPU lookups below need the process name, so the record is dropped while
    		// it is unset.
    		if ( null == AppConfig.processName ) {
    			return ;
    		}
    		// get the net type
    		if (CommonUtil.isBlankTrimmed(AppConfig.netType)){
    			Logger2.info(TAG,"");
    			return ;
    		}
    		
    		PerfLog.Builder netDiagnoseInfoBuilder = PerfLog.newBuilder();
    		netDiagnoseInfoBuilder.setNetType(AppConfig.netType);
    		
    		// get time before data collection
    		long timestamp = System.currentTimeMillis();
    		
    		// Optional fields are set only when they hold a positive or non-blank value; otherwise
    		// they stay unset in the record.
    		if (AppConfig.battery > 0) {
    			netDiagnoseInfoBuilder.setBattery(AppConfig.battery);
    		}
    		
    		if (!CommonUtil.isBlankTrimmed(AppConfig.hostName)) { 
    			netDiagnoseInfoBuilder.setHostName(AppConfig.hostName);
    		}
    		
    		if (!CommonUtil.isBlankTrimmed(AppConfig.userId)) {
    			netDiagnoseInfoBuilder.setUserId(AppConfig.userId);
    		}
    		
    		// get memory info
    		int pid = android.os.Process.myPid();
    		long freeMem = ProcessStats.getFreeMemory(AppConfig.processName);
    		if (freeMem > 0){
    			netDiagnoseInfoBuilder.setFreeMemory(freeMem);
    		}
    		
    		long proMem = ProcessStats.getProcessMemory(pid, AppConfig.processName);
    		if (proMem > 0){
    			netDiagnoseInfoBuilder.setProcessMemory(proMem);
    		}
    		
    		// get CPU info
    		ProcessMonitor spm = new ProcessMonitor(AppConfig.processName, pid);
    		double procCpuRate = -1;
    		double totalProcCpuRate = -1;
    		// A single sample is taken, and both rates are read from that same sample.
    		spm.sample();
    		procCpuRate = spm.getProcessCpuRate();
    		totalProcCpuRate = spm.getTotalCpuRate();
    		if (procCpuRate > 0){
    			netDiagnoseInfoBuilder.setProcessCPU(procCpuRate);
    		}
    		
    		if (totalProcCpuRate > 0){
    			netDiagnoseInfoBuilder.setTotalCPU(totalProcCpuRate);
    		}
    		
    		// get current time
    		if (timestamp > 0){
    			// The local clock reading is converted with adjustToServerTime before being
    			// stored.
    			netDiagnoseInfoBuilder.setOperaTime(CommonUtil.adjustToServerTime(Long.valueOf(timestamp)));
    		}
    		
    		// Only types 1 to 4 are stored; any other value leaves the type field unset.
    		if (type > 0 && type <= 4){
    			netDiagnoseInfoBuilder.setType(type);
    		}
    		// host
    		if (!CommonUtil.isBlankTrimmed(host)) {
    			netDiagnoseInfoBuilder.setHost(host);
    		}
    		if (!CommonUtil.isBlankTrimmed(detectStr)) {
    			// The report goes through two replaceAllPattern passes and then stripControlChars,
    			// and the log field is set only if the text is still non-blank after each pass.
    			String logtr = CommonUtil.replaceAllPattern(detectStr, "", "");
    			if (!CommonUtil.isBlankTrimmed(logtr)) {
    				Logger2.debug(TAG,""+logtr);
    				logtr = CommonUtil.replaceAllPattern(logtr, "", "");
    				if (!CommonUtil.isBlankTrimmed(logtr)) {
    					Logger2.debug(TAG,""+logtr);
    					netDiagnoseInfoBuilder.setLog(CommonUtil.stripControlChars(logtr, ""));
    				}
    			}
    		}
    		
    		/*
    		 * 以上的netDiagnoseInfoBuilder 组成一个完整的log ,然后putting the log into a log Queue
    		 */
    		synchronized (AppConfig.diagnoseQueue) {
    			AppConfig.diagnoseQueue.offer(netDiagnoseInfoBuilder.build());
    			Logger2.info("Queue","------> Queue 插入一条 netDiagnose:"+AppConfig.diagnoseQueue.size());
    		}
    		
    	}
    	catch (Exception e) {
			Logger2.error(TAG,CommonUtil.stackTraceToString(e));
		}catch (Throwable e) {
			Logger2.error(TAG,CommonUtil.stackTraceToString(e));
		}
    }
}
