/*
 * Prunes the cloud contact list against local contacts, matching them by display name. For each
 * match, every field list on the cloud holder loses the entries equal to a local entry, and a
 * holder with nothing left is dropped. A holder with data remaining keeps that data and takes the
 * local raw contact id. The cloud list is edited in place and returned as the result.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.obvetor.vcard.ContactHolder;
import com.obvetor.vcard.VCardEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 比较本地联系人和云联系人 
 */
public class CompareLocalAndCloudContactsStep extends Step {

	//结果
	public static final String RESULT_FILTERED_CONTACT_HOLDERS = "filteredContactHolders";

	private static final long serialVersionUID = 1L;

	private final Map<String, ContactHolder> localContactHolderMap;
	
	private final List<ContactHolder> cloudContactHolders;
	
	public CompareLocalAndCloudContactsStep(Map<String, ContactHolder> localContactHolderMap, List<ContactHolder> cloudContactHolders) {
		this.localContactHolderMap = localContactHolderMap;
		this.cloudContactHolders = cloudContactHolders;
	}

	@Override
	protected StepResult doStep() throws Exception {
		//如果本地联系人和云端联系人中姓名相同，且联系人的各字段也相同，则将该联系人从云端备份列表中删除
		Iterator<ContactHolder> ite = cloudContactHolders.iterator();
		while (ite.hasNext()) {
			ContactHolder cloudContactHolder = ite.next();
			String displayName = cloudContactHolder.getDisplayName();
			// A cloud holder with no local display-name match is kept whole and untouched.
			if (!localContactHolderMap.containsKey(displayName)) {
				continue;
			}
			
			ContactHolder localContactHolder = localContactHolderMap.get(displayName);
			if (removeSameContactHolderDatas(localContactHolder, cloudContactHolder)) {
				ite.remove();
			} else {
				// Copying the local raw contact id ties the remaining cloud fields to the existing
				// local contact.
				cloudContactHolder.setRawContactId(localContactHolder.getRawContactId());
			}
		}
		
		//构建脚本执行结果
		StepResult stepResult = new StepResult(true, "比较云端和本地通讯录成功");
		stepResult.putData(RESULT_FILTERED_CONTACT_HOLDERS, cloudContactHolders);
		return stepResult;
	}
	
	//从云联系人中删除与本地联系人相同的字段，返回值表示是否该联系人中所有字段均已被删除
	private boolean removeSameContactHolderDatas(ContactHolder localContactHolder, ContactHolder cloudContactHolder) {
		// The name data is cleared unconditionally. It plays no part in the returned value, which
		// covers only the lists and the birthday below.
		cloudContactHolder.setNameData(null);
		
		boolean allPhonesRemoved = removeSameDatas(
				localContactHolder.getPhoneList(), cloudContactHolder.getPhoneList());
		
		boolean allEmailsRemoved = removeSameDatas(
				localContactHolder.geEmailList(), cloudContactHolder.geEmailList());
		
		boolean allSipsRemoved = removeSameDatas(
				localContactHolder.getSipList(), cloudContactHolder.getSipList());
		
		boolean allPostalsRemoved = removeSameDatas(
				localContactHolder.getPostalList(), cloudContactHolder.getPostalList());
		
		// Birthday is only compared, never removed. An absent or equal cloud birthday counts as
		// done, yet an equal one stays on the holder.
		boolean allBirthdaysRemoved = removeSameData(
				localContactHolder.getBirthdayData(), cloudContactHolder.getBirthdayData());
		
		boolean allNotesRemoved = removeSameDatas(
				localContactHolder.getNoteList(), cloudContactHolder.getNoteList());
		
		boolean allOrgsRemoved = removeSameDatas(
				localContactHolder.getOrganizationList(), cloudContactHolder.getOrganizationList());
		
		boolean allGroupsRemoved = removeSameDatas(
				localContactHolder.getGroupList(), cloudContactHolder.getGroupList());
		
		// All eight checks have already run before this conjunction, so every list is pruned even
		// when an earlier check returned false.
		return allPhonesRemoved && allEmailsRemoved && allSipsRemoved
				&& allPostalsRemoved && allBirthdaysRemoved && allNotesRemoved
				&& allOrgsRemoved && allGroupsRemoved;
	}
	
	//Note: When both lists are empty, we return true
	private boolean removeSameDatas(List<? extends VCardEntry.EntryElement> localDatas, List<? extends VCardEntry.EntryElement> cloudDatas) {
		// A null cloud list has nothing left to send. A null local list with a non-null cloud list
		// returns false, even when the cloud list is empty.
		if (cloudDatas == null) {
			return true;
		}
		if (localDatas == null) {
			return false;
		}
		
		Iterator<? extends VCardEntry.EntryElement> cloudIte = cloudDatas.iterator();
		while (cloudIte.hasNext()) {
			VCardEntry.EntryElement cloudData = cloudIte.next();
			Iterator<? extends VCardEntry.EntryElement> localIte = localDatas.iterator();
			while (localIte.hasNext()) {
				VCardEntry.EntryElement localData = localIte.next();
				// Each cloud entry is removed at its first equal local entry. For cloud phones [A,
				// B] and local [B], B goes, [A] remains, and false is returned.
				if (cloudData.equals(localData)) {
					cloudIte.remove();
					break;
				}
			}
		}

		return cloudDatas.isEmpty();
	}
	
	private boolean removeSameData(VCardEntry.EntryElement localData, VCardEntry.EntryElement cloudData) {
		if (cloudData == null) {
			return true;
		}
		if (localData == null) {
			return false;
		}
		
		if (localData.equals(cloudData)) {
			return true;
		}
		
		return false;
	}
}
