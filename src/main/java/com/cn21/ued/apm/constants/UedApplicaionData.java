/*
 * Holds the APM SDK's process-wide state as public static fields: queues of collected records,
 * device, user and session identifiers, page and timing marks, location text, data format version
 * strings and upload settings. Because the fields are public, any code can read and write them
 * directly. startThread creates or reuses the single ConsumerThread and wakes it.
 * isReportExceptionMessage checks a status against the exMap table.
 */
package com.cn21.ued.apm.constants;

import android.content.Context;

import com.cn21.ued.apm.service.ConsumerThread;
import com.cn21.ued.apm.service.FileThread;
import com.cn21.ued.apm.util.AppDebugUtil;
import com.cn21.ued.apm.util.ApmLogger;
import com.cn21.ued.apm.util.StringUtil;
import com.cn21.ued.apm.util.TrafficInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class UedApplicaionData {
	static String Tag = UedApplicaionData.class.getName();
	public static String apmid=null,mac=null,imei=null;
	public static String createTime=null;
	public static final int UPLOAD_WIFI=0;
	public static final int UPLOAD_DEBUG=1;
	public static final int UPLOAD_REALTIME=4;
	
	/**
	 * Each queue is a static LinkedList shared by all users of the class, and each record in it is
	 * a map keyed by String.
	 */
	public static Queue<Map<String, Object>> ubueownQueue = new LinkedList<Map<String, Object>>();//userBehavior
	
	public static Queue<Map<String, Object>> httpownQueue = new LinkedList<Map<String, Object>>();//httpQueue
	
	public static Queue<Map<String, Object>> blockQueue = new LinkedList<Map<String, Object>>();//blockQueue
	
	public static Queue<Map<String, Object>> customeventownQueue = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> networkQueue = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> fpsQueue = new LinkedList<Map<String, Object>>();
	
	/**
	 * Unlike its neighbours, this queue holds a whole list of TrafficInfo per element, while
	 * trafficInfoQueue2 holds maps.
	 */
	public static Queue<List<TrafficInfo>> trafficInfoQueue = new LinkedList<List<TrafficInfo>>();
	
	public static Queue<Map<String, Object>> trafficInfoQueue2 = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> ubQueue = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> ueQueue = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> httpQueue = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> customQueue = new LinkedList<Map<String, Object>>();
	
	public static Queue<Map<String, Object>> firstUbueQueue=new LinkedList<Map<String, Object>>();
	public static Queue<Map<String, Object>> firstUbQueue=new LinkedList<Map<String, Object>>();
	
	public static Date begin_load;  
	public static Date end_load;
	public static String pageMark=null,prePageMark=null;
	public static String pageName,prePageName;
	public static String userid=null;
	public static String tagXY=null;
	public static boolean isChange=false,isTimeOut=false;
	public static Date enterTime,leaveTime;
	public static ConsumerThread consumerThread=null;//单例模式观察者消费模型
	public static Context contextHttp=null;
	public static Context contextBlock=null;
	public static String UED_APM_APP_CHANNEL="UXTestMode";
	public static boolean isUImg=false,isOpen=true;
	public static long session_start=0;
	public static FileThread fileThread=null;
	/**
	 * The boxed Long fields start at 0L, so unboxing them before any assignment does not throw.
	 */
	public static Long begin_time=0L,end_time=0L,begin_time1=0L,begin_time2=0L,begin_time3=0L;
	public static int status = 0;
	public static String battery = "";   //电量状态
	public static boolean is_utc=false;
	public static String coordinate="baidu";
	public static String province="",city="",county="",country="",latitude="",longitude="";
	public static String key=null;
	public static String e189AppKey="";
	public static String e189UserName="";
	public static String e189UserId="";
	public static String e189OpenId="";
	public static long Timer = 0L;  //定时控制
	public static long TimerDB = 0L;  //定时控制存入数据库
	public static boolean isActive = true;
	public static String sid=null;
	public static String proxy_ip = null;
	public static int proxy_port =-1;
	public static boolean isStart=true;
	public static long sessionTime=0l;
	public static Map<String,String> mapForCustomEvent = new HashMap<String, String>();
	public static int dataUploadStrategy=0;
	public static boolean isEmulator=true;
	public static long deltaBetweenServerAndClientTime=0;
	
	public static String SDKVERSION = "2.1.0";
	public static String UE_VERSION = "v1.2";   //用户体验数据
	public static String UB_VERSION = "v1.2";   //用户行为数据
	public static String SESSION_VERSION = "v1.2";   //session 数据{第二版}
	public static String EXCEPTION_VERSION = "v1.3";   //异常数据
	public static String CUSTOMEVENT_VERSION = "v1.2";   //自定义事件
	public static String HTTP_VERSION = "v1.3";   //http 数据
	public static String Block_VERSION = "v1.2";   //block数据
	public static String UIMG_VERSION = "v1.2";   //uimg数据
	public static String PublicKey = "";
	public static String ProductId = "";
	public static int DATA_UPLOAD_MODE = 0;
	
	public static int userNetworkSystem=0;
	
	/**
	 * Keys are statuses; a status is reported only when its value here is non-empty.
	 */
	public static Map<String,String> exMap = new HashMap<String, String>();
	
	
	
	
	public static Date getFinishTimeForTra() {
		return finishTimeForTra;
	}
	public static Date getStartTimeForTra() {
		return startTimeForTra;
	}
	/**
	 * A null or empty map gives false at once. Otherwise the lookup decides: with exMap holding
	 * "500" mapped to "1", the status "500" gives true, while "404", having no entry, gives false.
	 */
	public static boolean isReportExceptionMessage(String Status){
		if(exMap==null||exMap.size()==0)
			return false;
		return !StringUtil.isEmpty(exMap.get(Status));
	}
	public static void setFinishTimeForTra(Date finishTimeForTra) {
		UedApplicaionData.finishTimeForTra = finishTimeForTra;
	}
	public static void setStartTimeForTra(Date startTimeForTra) {
		UedApplicaionData.startTimeForTra = startTimeForTra;
	}
	/**
	 * Backing fields for the accessor pairs above; Java allows static fields to be declared after
	 * the methods that use them.
	 */
	public static Date finishTimeForTra,startTimeForTra;
	/**
	 * The data argument is only logged; the method's effect is to make sure a consumer thread
	 * exists and to wake it.
	 */
	public static void startThread(Context context,String data){
		// Unless DATA_UPLOAD_MODE is 1, a debuggable app returns here, so no consumer thread is
		// started or woken.
		if(DATA_UPLOAD_MODE != 1 && AppDebugUtil.isDebug(context)){
			ApmLogger.error("debug" , "isDebug");
			return;
		}
		
			// A terminated Thread cannot be started again, so a finished consumer is replaced by a
			// new instance.
			if(consumerThread==null||consumerThread.getState()==Thread.State.TERMINATED){
				consumerThread=new ConsumerThread(context);
				consumerThread.setName("consumerThread");
				// A newly constructed thread is not alive yet, so start runs for each thread
				// created just above.
				if(!consumerThread.isAlive())
					consumerThread.start();
			}
			
			// notify must be called while holding the object's monitor, or it throws
			// IllegalMonitorStateException.
			synchronized (consumerThread) {
					ApmLogger.error(Tag, data);
					// The flag is set inside the lock before notify, so a thread waiting on this
					// object wakes with it already true.
					ConsumerThread.setRunning(true);
					consumerThread.notify();
			}
	}
	
}
