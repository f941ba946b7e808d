/*
 * Asks getCloudStatus.do for the account's cloud contact count and stores it under
 * RESULT_CLOUD_CONTACT_COUNT. The account is the current short username and the tag is 0.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactCountParser;
import com.cn21.ecloud.cloudbackup.api.security.SecurityHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudContactCountStep extends CloudContactStepBase {

	//结果
	public static final String RESULT_CLOUD_CONTACT_COUNT = "cloudContactCount";

	private static final long serialVersionUID = 1L;
	
	public GetCloudContactCountStep() {
	}
	
	@Override
	protected StepResult doStep() throws Exception {
		//准备HTTP请求包含的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		String accountName = SecurityHelper.getCurrentShortUsername();
		//HTTP请求参数设置
		params.add(new BasicNameValuePair("accountName", accountName));
		params.add(new BasicNameValuePair("tag", "0"));
		//调用getCloudStatus接口获取通讯录条数
		Object ret = super.sendRequest("getCloudStatus.do", params, null, new CloudContactCountParser());
		// Any parser result other than an Integer, null included, fails the step.
		if (!(ret instanceof Integer)) {
			return new StepResult(false, "获取云通讯录条数失败");
		}
		int cloudContactCount = (Integer) ret;
		//构建脚本执行结果
		StepResult stepResult = new StepResult(true, "获取云通讯录条数成功");
		stepResult.putData(RESULT_CLOUD_CONTACT_COUNT, cloudContactCount);
		return stepResult;
	}
}
