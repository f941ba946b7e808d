package com.cn21.sdk.service;

/**
 * <p>
 * Title: 系统参数配置
 * </p>
 * <p>
 * Description: 用于修改各参数配置
 * </p>
 */

public final class AppConfig
{
	/** 应用程序编号 */
	public static String appKey = null;
	/** 应用程序安全码 */
	public static String appSecret = null;
	/** 保存在配置里访问令牌值字段 */
	public static String accessTokenKey = "AccessToken";
	/** 是否调试标记 */
	public static boolean DEBUG = false;
	/** 日志输出路径,默认不保存 */
	public static String LOG_PATH = "";

	/** 连接超时 */
	public static int connectTimeout = 5000;

	/** 读取超时 */
	public static int readTimeout = 10000;

	/** 写入超时 */
	public static int writeTimeout = 15000;

	/**
	 * Like every field here, these are public, static and non-final, so any caller can change them
	 * at runtime.
	 */
	public static String defaultChannel = "unknow";
	
	public static String clientType = "TELEANDROID";
}
