package com.cn21.ecloud.bean;

public class UserPayResult {
	
	public long saleProdOrderId;		//12	long(12)	订单号
	/**
	 * Same status codes as UserOrder.orderStatus.
	 */
	public long orderStatus;			//1	Number(1)	订单状态： #1：未支付 2：已支付  3：已订购4：订购中 5：退订中 6：欠费冻结7：挂失 8：取消 9：过期10:已下载，未确认
}
