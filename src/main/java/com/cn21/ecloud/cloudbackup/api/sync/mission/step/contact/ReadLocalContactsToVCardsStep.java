/*
 * Turns local contacts into vCard wrappers stored under RESULT_LOCAL_CONTACTS_VCARDS. In override
 * mode, the default, it reads contacts through ContactHelper with no filter. Otherwise it reads a
 * version snapshot from DefaultRawContactDao and hands ContactHelper a map from each snapshot id
 * to its uuid.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import android.Manifest;

import com.cn21.ecloud.cloudbackup.api.data.ContactHelper;
import com.cn21.ecloud.cloudbackup.api.data.VCardWrapper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.statewatcher.ContactVersionPair;
import com.cn21.ecloud.cloudbackup.api.statewatcher.DefaultRawContactDao;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.util.PermissionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ReadLocalContactsToVCardsStep extends Step {

	// 结果
	public static final String RESULT_LOCAL_CONTACTS_VCARDS = "localContactVCards";

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private boolean mOverride;

	public ReadLocalContactsToVCardsStep() {
		// With no argument, the step reads in override mode.
		this(true);
	}

	public ReadLocalContactsToVCardsStep(boolean override) {
		mOverride = override;
	}

	@Override
	protected StepResult doStep() throws Exception {
		// 检查权限
		if (!PermissionUtil.checkHasPermission(
				ApiEnvironment.getAppContext(), Manifest.permission.READ_CONTACTS)) {
			return new StepResult(false, "读取本地联系人失败:缺少读取联系人权限");
		}
		List<VCardWrapper> vCards = null;
		if (!mOverride) {
			DefaultRawContactDao dao = new DefaultRawContactDao(ApiEnvironment.getAppContext());
			List<ContactVersionPair> contactVersion = dao.readContactVersionSnapshot(true);
			// A null snapshot fails the step. An empty one succeeds below without any vCard data.
			if (contactVersion == null) {
				return new StepResult(false, "读取本地联系人失败");
			}
			// 映射关系是本地的ID和对应的UUID
			Map<Long, String> contactMap = new HashMap<Long, String>();
			for (ContactVersionPair v : contactVersion) {
				// If two pairs share an id, the later pair's uuid wins.
				contactMap.put(v.getId(), v.getUuid());
			}
			LOGGER.debug("修改过的联系人条数:", contactMap.size());

			// An empty snapshot returns success with no RESULT_LOCAL_CONTACTS_VCARDS entry at all,
			// rather than an empty list.
			if (contactVersion.isEmpty()) {
				StepResult stepResult = new StepResult(true,"读取本地联系人到Vcard成功");
				return stepResult;
			} else {
				vCards = ContactHelper.readContactsToVCards(contactMap);
			}
		} else {
			// 读取本地联系人并转为vcards
			vCards = ContactHelper.readContactsToVCards();
		}
		// 构建脚本执行结果
		StepResult stepResult = new StepResult(true, "读取本地联系人到Vcard成功");
		stepResult.putData(RESULT_LOCAL_CONTACTS_VCARDS, vCards);
		return stepResult;
	}
}
