/*
 * Serializable guide entry with a title, content, link and day number, plus an opType code; the
 * OP_ constants name the codes 0 to 5.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class NewHandGuideItem implements Serializable{

    public static final int OP_OPEN_WEBVIEW = 0;
    public static final int OP_GO_PIC_YTPERSION = 1;
    public static final int OP_GO_QOS_PAGE = 2;
    public static final int OP_GO_PIC_ANIMATION = 3;
    public static final int OP_GO_FAMILY_INFO = 4;
    public static final int OP_GO_AUTOBACKUP = 5;
	

	public  String    title;
	public  String    content;
	public  String    link;
	public  int       day;
    public  int       opType; //0,进入web界面,web界面链接由link字段确定，1，进入原图页面
}
