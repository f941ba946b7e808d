/*
 * Plain holder of an order's payment fields. The amount is a whole number, and every field is
 * public.
 */
package com.cn21.ecloud.bean;

/**
 * What an order page asks to pay: the contract, the amount, the pay type and mode, the bank and a
 * remark.
 */
public class PayInfo {
    public long contractId;
    public long realPayMoney;
    public long payType;
    public long payModeId;
    public String bankId;
    public String remarks;
}
