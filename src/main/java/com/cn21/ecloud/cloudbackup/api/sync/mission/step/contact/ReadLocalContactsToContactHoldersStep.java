/*
 * Reads local contacts into a string-keyed map of contact holders via ContactHelper and stores the
 * map under RESULT_CONTACT_HOLDER_MAP. The step fails first if READ_CONTACTS is not granted.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import android.Manifest;

import com.cn21.ecloud.cloudbackup.api.data.ContactHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.util.PermissionUtil;
import com.obvetor.vcard.ContactHolder;

import java.util.Map;

public class ReadLocalContactsToContactHoldersStep extends Step {

	//结果
	public static final String RESULT_CONTACT_HOLDER_MAP = "contactHolderMap";

	private static final long serialVersionUID = 1L;
	
	public ReadLocalContactsToContactHoldersStep() {
	}

	@Override
	protected StepResult doStep() throws Exception {
		//检查权限
		if (!PermissionUtil.checkHasPermission(ApiEnvironment.getAppContext(), Manifest.permission.READ_CONTACTS)) {
			// A missing permission ends the step with failure and no map in the result.
			return new StepResult(false, "读取本地联系人失败:缺少读取联系人权限");
		}
		//读取本地联系人并转为ContactHolder
		Map<String, ContactHolder> contactHolderMap = ContactHelper.readContactsToContactHolders();
		//构建脚本执行结果
		StepResult stepResult = new StepResult(true, "读取本地联系人并转为ContactHolder成功");
		// The map is stored as returned, with no null check, so a null map still yields success.
		stepResult.putData(RESULT_CONTACT_HOLDER_MAP, contactHolderMap);
		return stepResult;
	}
}
