package com.cn21.push.model;

/**
 * Plain data holder with public fields and no validation.
 */
public class PushInfo extends BaseInfo
{
	public String text;
	public int count;
	public Detail payload;
	/** register.do / getServer.do: the device id, the keep-alive (seconds) and the MQTT broker. */
	public String deviceId;
	public int keepalive;
	public Detail server;
	
	public static class Detail
	{
		public String id;
		public String name;
		public String desc;
		public String iconUrl;
		public String ip;
		public String port;
		public String user;
		public String passwd;
	}
}
