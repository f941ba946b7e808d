/*
 * Unread message count plus a list of messages, which starts null.
 */
package com.cn21.sdk.family.netapi.bean;

import java.util.List;

public class UserMessageList {
    /**
     * 未读消息数
     */
    public long unreadCount;
    /**
     * 消息列表
     */
    public List<UserMessage2> userMsgList;
}
