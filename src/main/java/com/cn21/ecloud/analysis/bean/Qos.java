/*
 * Holds state for the 1G intranet traffic option as server string codes, with boolean views over
 * them. Ability and stop result are stored as "0"/"1" codes, and setAbility and setResultForStop
 * map booleans onto those codes. copy makes a field-by-field duplicate.
 */
package com.cn21.ecloud.analysis.bean;

import android.text.TextUtils;

public class Qos {

	private static final String QOS_ABLILITY_YES = "0";
	private static final String QOS_ABLILITY_NO = "1";
	private static final String RESULT_OK = "0";

	public String qosAbility = "1";     //是否支持1G内网流量计费，0：支持   1：不支持
	public String qosSn;               //每个qos都有一个唯一的序列号，开通例外 或 退订例外 都需要此序列号
	public long uploadFlow;          //1G 内网的上传流量
	public long downloadFlow;        //1G 内网的下载流量
	public String resultForStop;       //退出例外 0 成功
	
	public boolean isSuccessfullyStop() {
		if(RESULT_OK.equals(resultForStop)){
			return true;
		}
		return false;
	}

	public boolean isSuccessfullyStart() {
		// A non-empty serial number is the only sign taken that starting succeeded.
		if (TextUtils.isEmpty(qosSn)) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean isQosAbility() {
		// Any value other than "1" counts as supported, so an unknown code reads true; qosAbility
		// must be non-null here.
		if(!qosAbility.equals(QOS_ABLILITY_NO)){
			return true;
		}
		return false;
	}

	public Qos copy() {
		Qos qos = new Qos();
		qos.qosAbility = this.qosAbility;
		qos.qosSn = this.qosSn;
		qos.uploadFlow = this.uploadFlow;
		qos.downloadFlow = this.downloadFlow;
		qos.resultForStop = this.resultForStop;
		return qos;
	}

	@Override
	public String toString() {
		return "qosSn:" + this.qosSn + " qosAbility:" + isQosAbility() + " uploadFlow:" + this.uploadFlow + " downloadFlow:" + this.downloadFlow + " resultForStop:" + isSuccessfullyStop();
	}
	
    public void setAbility(boolean isAbility){
        this.qosAbility = isAbility ? QOS_ABLILITY_YES : QOS_ABLILITY_NO;
    }

	public void setResultForStop(boolean result) {
		// False stores "1", so only "0" makes isSuccessfullyStop return true.
		this.resultForStop = result ? RESULT_OK : QOS_ABLILITY_NO;
	}
}
