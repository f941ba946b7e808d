/*
 * Maps result codes to Chinese user-facing messages; getMessage returns null for any code not
 * registered here.
 */
package com.cn21.push.util;

import android.util.SparseArray;

public class ResultCodeMessages {
	
	/**
	 * Filled once by the static block when the class loads, and only read afterwards.
	 */
	private static final SparseArray<String> messageMap = new SparseArray<String>();
	static {
		messageMap.put(0, "操作成功。");

		messageMap.put(15002, "已订阅，不必重复操作");
		messageMap.put(15003, "订阅关系不存在");
		messageMap.put(15013, "已绑定，不必重复操作");
		messageMap.put(15014, "取消的绑定关系不存在");
		
		// Per their texts, the eight-digit codes cover parameter errors, an operation already in
		// progress, and subscribe, unsubscribe, bind and unbind outcomes.
		messageMap.put(51200001, "基本参数不正确：appId、appSecret不正确或错误的context。");
		messageMap.put(51200002, "正在执行订阅/取消订阅操作，请等待其执行结束。");
			
		messageMap.put(79900000, "订阅失败。");
		
		messageMap.put(79800000, "取消订阅失败。");
		messageMap.put(79800001, "取消订阅失败。没订阅不能取消订阅。");
		
		messageMap.put(79700000, "订阅成功，绑定账号失败。");
		messageMap.put(79700002, "订阅成功，未绑定账号。无法收到点对点推送消息。");
		messageMap.put(79700001, "订阅成功，绑定账号失败。由于上次绑定账号失败，禁止3小时以内的绑定请求。");

		messageMap.put(79700003, "订阅成功，绑定账号失败。已经存在账号绑定关系，这次请求未携带绑定相关的参数(mobile或mobile+userId)。");
		messageMap.put(79700004, "订阅成功，绑定账号失败。已经存在绑定关系，上次绑定账号已经提供了userId，这次绑定不能缺省userId。");
		
		messageMap.put(79600000, "取消订阅成功，解绑账号失败。");
		
		// Per their texts, codes 200–202 report a delivered message and codes 500–503 a failed
		// delivery.
		messageMap.put(200, "成功:消息到达目标应用，并被设备上其它消息中心收到。");
		messageMap.put(201, "成功:消息到达目标应用，该设备上没有安装其它消息中心。");
		messageMap.put(202, "成功:消息由SDK自己处理。");
		
		messageMap.put(500, "失败:找不到目标应用，该消息被设备上其它消息中心收到。");
		messageMap.put(501, "失败:找不到目标应用，设备上也没有安装其它消息中心。");
		messageMap.put(502, "失败:无效的分发策略。");
		messageMap.put(503, "失败:从服务器获取包名失败。");
	}
	
    public static String getMessage(int code) {
        return messageMap.get(code);
    }
}
