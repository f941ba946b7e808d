/*
 * Reply of getMsgList: it extends BaseEntity with data, the list of MessageInfo entries.
 */
package com.cn21.yj.device.model;

import com.cn21.yj.app.base.BaseEntity;

import java.util.ArrayList;

public class MessageListRes extends BaseEntity{
	public ArrayList<MessageInfo> data;
}
