/*
 * One user message: title, body, link, creation and read times, read status, source, id and type.
 */
package com.cn21.sdk.family.netapi.bean;

public class UserMessage2 {
    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 消息生成时间
     */
    public String createTime;

    /**
     * 消息阅读状态
     */
    public long readStatus;

    /**
     * 消息阅读时间
     */
    public String readTime;

    /**
     * 消息链接
     */
    public String url;

    /**
     * 消息来源
     */
    public long source;
    

    /**
     * 消息ID
     */
    public String id;
    
    /**
     * 消息类型
     */
    public String messageType;
}
