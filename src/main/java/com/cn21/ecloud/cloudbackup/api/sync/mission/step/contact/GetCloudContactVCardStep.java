/*
 * Downloads the account's vCards through restoreAddressBook.do, using the current short username
 * and tag 0. The vCard text from the parsed restore result is stored under
 * RESULT_CLOUD_CONTACT_VCARDS.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactRestoreParser;
import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactRestoreResult;
import com.cn21.ecloud.cloudbackup.api.security.SecurityHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudContactVCardStep extends CloudContactStepBase {

	//结果
	public static final String RESULT_CLOUD_CONTACT_VCARDS = "cloudContactVCards";

	private static final long serialVersionUID = 1L;
	
	public GetCloudContactVCardStep() {
	}
	
	@Override
	protected StepResult doStep() throws Exception {
		//准备HTTP请求包含的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		String accountName = SecurityHelper.getCurrentShortUsername();
		//HTTP请求参数设置
		params.add(new BasicNameValuePair("accountName", accountName));
		params.add(new BasicNameValuePair("tag", "0"));
		//调用restoreAddressBook接口恢复通讯录
		Object ret = super.sendRequest("restoreAddressBook.do", params, null, new CloudContactRestoreParser());
		// A null or differently typed parser result fails the step before any cast.
		if (!(ret instanceof CloudContactRestoreResult)) {
			return new StepResult(false, "获取云通讯录数据失败");
		}
		// The string is stored as returned, so a null vCard string still yields a successful step.
		String vCards = ((CloudContactRestoreResult) ret).getVCards();
		//构建脚本执行结果
		StepResult stepResult = new StepResult(true, "获取云通讯录成功");
		stepResult.putData(RESULT_CLOUD_CONTACT_VCARDS, vCards);
		return stepResult;
	}
}
