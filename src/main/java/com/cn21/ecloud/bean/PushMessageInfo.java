/*
 * Fields of a pushed message. The extra JSON is kept as text and, separately, as an Extra object
 * whose Act holds the jump type and its parameters.
 */
package com.cn21.ecloud.bean;

import java.io.Serializable;

/**
 * 用于包装透传消息里的实体数据
 */

public class PushMessageInfo implements Serializable {
    public String dispatch;
    public String appAction;
    public String msgType;
    public String pushType;
    public String summary;
    public String title;
    // 键CT，可选值:url、txt.1-url,2-txt
    public String type;
    // 键URL
    public String url;
    // 键CONTENT
    public String content;
    public String sendTime;
    // 键SENDTIMETYPE，可选值:n,1.0.立即推送、1.定时发送
    public String sendTimeType;
    // 键MSGID
    public String msgId;
    // 消息的扩展信息,可以自定义 各个属性以逗号隔开,JSON数据格式：{"act":{...},"id":"xxx"}
    public String extra;
    public Extra extraInfo;

    /**
     * True only when both extraInfo and its act are set.
     */
    public boolean validate() {
        return extraInfo != null && extraInfo.act != null;
    }

    /**
     * Act is a non-static inner class, so each instance keeps a reference to an enclosing
     * PushMessageInfo. It can only be created through one, and serializing it also serializes that
     * outer object.
     */
    public class Act implements Serializable {
        // 跳转类型 1-主界面 2-指定界面，外链 3-直接跳转sso登录界面 4-指定分享界面
        public int type;
        // 指定界面需要的参数
        public int go;
        // 外链地址 type为2
        public String url;
        // type=3才需要的参数(活动id) type==0
        public int sso;
        //教程id，type=3,sso=0
        public String op;
        //家庭id，type=4
        public String fId;
        //群组id,type=4
        public String gId;
        //分享号码，type=4
        public String mCt;
        //分享邮箱,type=4
        public String mDt;
        //分享名称,type=4
        public String cNa;
        //创建人,type=4
        public String dCo;
        //分享类型.type=4
        public String shId;
    }


    /**
     * Extra is also a non-static inner class and has the same tie to its outer object.
     */
    public class Extra implements Serializable {
        public String id;
        public String pro;
        public Act act;
    }


}
