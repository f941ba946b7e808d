package com.cn21.ecloud.bean;

public class UserOrder {
	
	public long saleProdOrderId;		//12	long(12)	订单号
	public String saleProdId;		//10	Char(10)	产品编号
	/**
	 * Status codes run from 1 to 10; UserPayResult uses the same list.
	 */
	public long orderStatus;			//1	Number(1)	订单状态： #1：未支付 2：已支付  3：已订购4：订购中 5：退订中 6：欠费冻结7：挂失 8：取消 9：过期10:已下载，未确认
	/**
	 * Example: 1999 means 19.99 yuan.
	 */
	public long realPayMoney;			//	Number(5)	实际交易金额单位分
	public String payChannel;		//2	Char(2)	支付渠道#
	public String beginTime;		//20	Char(14)	生效时间（格式 YYYYMMDDHHMISS）
	public String endTime;		//20	Char(14)	失效时间(格式 YYYYMMDDHHMISS)
	public String payUrl;		//200	Char(100)	支付链接
	public String createTime;		//	Char(14)	创建时间(格式 YYYYMMDDHHMISS)


}
