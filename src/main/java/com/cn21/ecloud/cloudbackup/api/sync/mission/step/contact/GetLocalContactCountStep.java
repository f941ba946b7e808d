/*
 * Reports the device contact count from ContactHelper under RESULT_LOCAL_CONTACT_COUNT, after
 * confirming that READ_CONTACTS is granted.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import android.Manifest;

import com.cn21.ecloud.cloudbackup.api.data.ContactHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.util.PermissionUtil;

public class GetLocalContactCountStep extends Step {

	//结果
	public static final String RESULT_LOCAL_CONTACT_COUNT = "localContactCount";

	private static final long serialVersionUID = 1L;
	
	public GetLocalContactCountStep() {
	}

	@Override
	protected StepResult doStep() throws Exception {
		//检查权限
		if (!PermissionUtil.checkHasPermission(ApiEnvironment.getAppContext(), Manifest.permission.READ_CONTACTS)) {
			return new StepResult(false, "读取本地联系人失败:缺少读取联系人权限");
		}
		//读取本地联系人数量
		int contactCount = ContactHelper.getContactCount();
		//构建脚本执行结果
		StepResult stepResult = new StepResult(true, "读取本地联系人数量成功");
		// The count is stored as an autoboxed Integer.
		stepResult.putData(RESULT_LOCAL_CONTACT_COUNT, contactCount);
		return stepResult;
	}
}
