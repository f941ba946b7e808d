/*
 * Declares the native entry points of msclib, which the static block loads once at class
 * initialization: fourteen parameterless byte-array methods and two data-and-key pairs, the first
 * pair deprecated.
 */
package com.cn21.msclib;

import android.util.Log;

public final class Helper
{
	static
	{
		System.loadLibrary("msclib");
	}

	/**
	 * 初始化类
	 */
	public static void init()
    {
		// The body only logs; calling it is what forces the static block to run and load the
		// library, so a library that cannot be found fails here with UnsatisfiedLinkError.
		Log.i("Helper", "init !");
    }
	
	// 以下为 msclib 中实现的原生方法
	public static native byte[] sa1cce();
	public static native byte[] sa1e4d();
	public static native byte[] sa2dad();
	public static native byte[] sa3f77();
	public static native byte[] sa4907();
	public static native byte[] sa6a8f();
	public static native byte[] sa75b9();
	public static native byte[] sa90b2();
	public static native byte[] sa998e();
	public static native byte[] sacdb3();
	public static native byte[] saf325();
	public static native byte[] saf426();
	public static native byte[] saf704();
	public static native byte[] safb78();
	
	@Deprecated
	public static native byte[] dneHandle(byte[] from, byte[] key);
	
	@Deprecated
	public static native byte[] dndHandle(byte[] from, byte[] key);

	public static native byte[] dneHandle2(byte[] from, byte[] key);
	
	public static native byte[] dndHandle2(byte[] from, byte[] key);
}
