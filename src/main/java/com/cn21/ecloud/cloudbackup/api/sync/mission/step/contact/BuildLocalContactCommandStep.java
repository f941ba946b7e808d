/*
 * Serializes a list of wrapped vCards into the XML upload request and stores the XML in the step
 * result under RESULT_CONTACT_UPLOAD_COMMAND. The account name is the current short username. With
 * override set, the vCards sit directly under a vcards element. Without it, a count comes first,
 * and each vCard is wrapped in a command whose name is AddLinkman.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.data.VCardWrapper;
import com.cn21.ecloud.cloudbackup.api.security.SecurityHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BuildLocalContactCommandStep extends Step {

	/**
	 * Result key for the XML string. The string is empty when there are no vCards and null when
	 * serialization fails.
	 */
	public static final String RESULT_CONTACT_UPLOAD_COMMAND = "contactUploadCommand";

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private static final long serialVersionUID = 1L;

	private List<VCardWrapper> vCards;

	private boolean override;

	public BuildLocalContactCommandStep(List<VCardWrapper> vCards,
			boolean override) {
		this.vCards = vCards;
		this.override = override;
	}

	@Override
	protected StepResult doStep() throws Exception {
		String ret = buildBackupCommand(SecurityHelper.getCurrentShortUsername(), vCards, override);
		StepResult stepResult = new StepResult(true, "生成联系人Command" + " XML" + "成功");
		stepResult.putData(RESULT_CONTACT_UPLOAD_COMMAND, ret);
		return stepResult;

	}

	/**
	 * 备份联系人时使用 创建AddLinkman的Command协议XML
	 */
	private String buildBackupCommand(String accountName,
			List<VCardWrapper> vCards, boolean override) {
		StringWriter writer = new StringWriter();
		// A null or empty list yields an empty string, not an XML document with no entries.
		if (vCards == null || vCards.size() == 0) {
			return "";
		}

		int count = vCards.size();

		try {
			// 非覆盖模式: request/accountName, count, commands/command(commandName, vcard)
			// 覆盖模式: request/accountName, vcards/vcard
			XmlSerializer serializer = XmlPullParserFactory.newInstance()
					.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "request");
			serializer.startTag(null, "accountName");
			serializer.text(accountName);
			serializer.endTag(null, "accountName");
			if (!override) {
				serializer.startTag(null, "count");
				// The count is the list size taken before the loop, so three vCards give a count
				// of 3 followed by three command elements.
				serializer.text(String.valueOf(count));
				serializer.endTag(null, "count");
				serializer.startTag(null, "commands");
			} else {
				serializer.startTag(null, "vcards");
			}

			for (VCardWrapper contact : vCards) {
				
				LOGGER.verbose(contact);

				if (!override) {
					serializer.startTag(null, "command");
					serializer.startTag(null, "commandName");
					serializer.text("AddLinkman");
					serializer.endTag(null, "commandName");
				}

				serializer.startTag(null, "vcard");
				// clientId is always written and uuid only when the wrapper has one, so a null
				// uuid gives a vcard element carrying only clientId.
				serializer.attribute(null, "clientId", String.valueOf(contact.getClientId()));
				String uuid = contact.getUuid();
				if (uuid != null) {
					serializer.attribute(null, "uuid", uuid);
				}
				
				// The raw vCard text goes into a CDATA section, so its line breaks and punctuation
				// are not escaped as XML text.
				serializer.cdsect(contact.getVCard());
				serializer.endTag(null, "vcard");

				if (!override) {
					serializer.endTag(null, "command");
				}
			}

			if (!override) {
				serializer.endTag(null, "commands");
			} else {
				serializer.endTag(null, "vcards");
			}

			serializer.endTag(null, "request");
			serializer.endDocument();

		} catch (Exception e) {
			LOGGER.error(e);
			// Any serializer failure is logged and returns null, which differs from the empty
			// string returned for no input.
			return null;
		}

		String ret = writer.toString();
		try {
			writer.close();
		} catch (IOException e) {
		}
		// An empty serialized result is also reported as null.
		if (TextUtils.isEmpty(ret))
			return null;
		return ret;
	}
}
