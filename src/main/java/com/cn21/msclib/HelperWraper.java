/*
 * Routes each parameterless byte-array method, and init, to the Helper method of the same name
 * when USE_MSCLIB is true, and otherwise returns a four-byte zero array without touching Helper.
 * With the flag false, Helper's static block never runs from these calls, so the native library is
 * not loaded. The data-and-key handle methods have no wrapper here.
 */
package com.cn21.msclib;

public class HelperWraper {
	
	/**
	 * 为 false 时不调用 msclib，各方法返回 {0,0,0,0}
	 * Off: the native msclib library is not part of this build, so it cannot load.
	 */
	public static boolean USE_MSCLIB = false;
	
	public static void init()
	{
		if(USE_MSCLIB)
			Helper.init();
	}
	
	public static byte[] sa90b2()
	{
		if(USE_MSCLIB)
			return Helper.sa90b2();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] safb78()
	{
		if(USE_MSCLIB)
			return Helper.safb78();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa2dad()
	{
		if(USE_MSCLIB)
			return Helper.sa2dad();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa75b9()
	{
		if(USE_MSCLIB)
			return Helper.sa75b9();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sacdb3()
	{
		if(USE_MSCLIB)
			return Helper.sacdb3();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] saf426()
	{
		if(USE_MSCLIB)
			return Helper.saf426();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa998e()
	{
		if(USE_MSCLIB)
			return Helper.sa998e();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa4907()
	{
		if(USE_MSCLIB)
			return Helper.sa4907();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa1e4d()
	{
		if(USE_MSCLIB)
			return Helper.sa1e4d();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa6a8f()
	{
		if(USE_MSCLIB)
			return Helper.sa6a8f();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa1cce()
	{
		if(USE_MSCLIB)
			return Helper.sa1cce();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] sa3f77()
	{
		if(USE_MSCLIB)
			return Helper.sa3f77();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] saf704()
	{
		if(USE_MSCLIB)
			return Helper.saf704();
		else
			return new byte[]{0,0,0,0};
	}
	
	public static byte[] saf325()
	{
		if(USE_MSCLIB)
			return Helper.saf325();
		else
			return new byte[]{0,0,0,0};
	}
	
}
