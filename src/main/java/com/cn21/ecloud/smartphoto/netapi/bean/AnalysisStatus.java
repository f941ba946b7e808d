/*
 * Both counts have getters only; for example, remain 30 with total 100 means 70 photos are done.
 */
package com.cn21.ecloud.smartphoto.netapi.bean;

import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

/**
 * Progress of the photo analysis: how many photos remain of the total.
 */
public class AnalysisStatus extends BaseResult {
	private int remain;
	private int total;

	public int getRemain() {
		return remain;
	}

	public int getTotal() {
		return total;
	}
}
