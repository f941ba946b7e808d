package com.cn21.push.model;

/**
 * Plain data holder with public fields and no validation.
 */
public class PushInfo extends BaseInfo
{
	public String text;
	public int count;
	public Detail payload;
	
	public static class Detail
	{
		public String id;
		public String name;
		public String desc;
		public String iconUrl;
	}
}
