/*
 * Holds the fixed names used to build an action report: the root element "actionReport", its child
 * elements, the "key" attribute, and key names for each section. Everything is a string constant,
 * and nothing in this class is computed. ActionCode and ConfigCode define no constants.
 */
package com.cn21.sdk.ecloud.netapi.report.bean;

public class Element 
{
	//根元素
	public static final String ROOT = "actionReport";  
	//子元素
	public static final String CLIENT = "client";
	public static final String ENTRY = "entry";
	public static final String ACTION = "action";
	public static final String FLOW = "flow";
	public static final String CONFIG = "config";
	
	/**
	 * 属性
	 */
	public static class Attr
	{
		public static final String KEY = "key";
	}
	
	/**
	 * Field keys for the client element. USER_ACCOUNT and APP_KEY use the same strings as the
	 * matching FlowCode keys.
	 */
	public static class ClientCode
	{
		public static final String USER_ACCOUNT = "userAccount";
		public static final String CLIENT_ID = "clientId";
		public static final String PLUGIN_TYPE = "pluginType";
		public static final String CLIENT_TYPE = "clientType";
		public static final String IMEI = "imei";
		public static final String IMSI = "imsi";
		public static final String OS_VERSION = "osVersion";
		public static final String CLIENT_MODEL = "clientModel";
		public static final String CLIENT_VERSION = "clientVersion";
		public static final String APP_KEY = "appKey";
	}
	
	public static class ActionCode
	{
	}
	
	/**
	 * Field keys for flow entries: the account, access mode, operator, and upload and download
	 * byte and file counters.
	 */
	public static class FlowCode
	{
		public static final String USER_ACCOUNT = "userAccount";
		public static final String APP_KEY = "appKey";
		public static final String NETWORK_ACCESS_MODE = "networkAccessMode";
		public static final String TELECOMS_OPERATOR = "telecomsOperator";
		public static final String UPLOAD_DATA_FLOW = "uploadDataFlow";
		public static final String DOWNLOAD_DATA_FLOW = "downloadDataFlow";
		public static final String UPLOAD_FILE_COUNT = "uploadFileCount";
		public static final String DOWNLOAD_FILE_COUNT = "downloadFileCount";
	}
	
	public static class ConfigCode
	{
	}
}
