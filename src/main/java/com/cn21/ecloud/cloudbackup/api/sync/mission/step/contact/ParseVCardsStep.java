/*
 * Parses one vCard text into contact holders through ContactHelper and stores the list under
 * RESULT_CONTACT_HOLDERS.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import com.cn21.ecloud.cloudbackup.api.data.ContactHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.obvetor.vcard.ContactHolder;

import java.util.List;

/**
 * 将VCard解析为联系人Holder列表
 */
public class ParseVCardsStep extends Step {
	
	//结果
	public static final String RESULT_CONTACT_HOLDERS = "contactHolders";

	private static final long serialVersionUID = 1L;

	private final String vCards;

	/**
	 * The vCard text is kept as given, and parsing waits until the step runs.
	 */
	public ParseVCardsStep(String vCards) {
		this.vCards = vCards;
	}
	
	@Override
	protected StepResult doStep() throws Exception {
		//VCard解析为联系人Holder列表
		List<ContactHolder> contactHolders = ContactHelper.parseVCardsToContactHolders(vCards);
		// Only a null list counts as failure. An empty list is a successful parse with no
		// contacts.
		if (contactHolders == null) {
			return new StepResult(false, "转换VCard为ContactHolder列表失败");
		}
		//构建脚本执行结果
		StepResult stepResult = new StepResult(true, "转换VCard为ContactHolder列表成功");
		stepResult.putData(RESULT_CONTACT_HOLDERS, contactHolders);
		return stepResult;
	}
}
