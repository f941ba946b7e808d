/*
 * Message entry identified by msgId, with an optional Bundle of pass-through data.
 */
package com.cn21.ecloud.bean;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 包装消息中心实体
 */

public class MessageBean {
    public String msgId;
    public String msgType;
    public String msgName;
    public String msgCnt;

    public MessageBean(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Two beans are equal only when both ids are non-empty and identical, so a bean with a null or
     * empty id equals nothing, even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MessageBean)) {
            return false;
        }
        MessageBean that = (MessageBean) o;
        return !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(that.msgId) && msgId.equals(that.msgId);
    }

    /**
     * A null id hashes to Integer.MAX_VALUE.
     */
    @Override
    public int hashCode() {
        return msgId != null ? msgId.hashCode() : Integer.MAX_VALUE;
    }

    /**
     * 第三方透传消息数据
     */
    public Bundle data;
}
