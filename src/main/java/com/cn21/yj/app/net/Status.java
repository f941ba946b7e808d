/*
 * Result codes passed to NetClient callbacks: 0 for a parsed response, -1 for an empty or
 * unparsable one.
 */
package com.cn21.yj.app.net;

public class Status {
	public static final int OK = 0;
    public static final int ERROR = -1;
}
