/*
 * Reads the same body twice: once through the parent for code and message, and once whole into a
 * ClassifyStatusInfo. That bean's fields therefore sit at the reply's top level.
 */
package com.cn21.ecloud.smartphoto.netapi.parse;

import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;
import com.google.gson.Gson;

/**
 * The reply of applyClassifyStatus: whether the family opted in to the photo classification.
 */
public class ClassifyStatusResponse extends JsonResponse {

	public ClassifyStatusInfo classifyStatus;

	@Override
	public void parseBody(String body) {
		super.parseBody(body);
		classifyStatus = new Gson().fromJson(body, ClassifyStatusInfo.class);
	}
}
