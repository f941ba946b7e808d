/*
 * Supplies section jumps for a contact list backed by a ContactListWorker: getPositionForSection
 * walks the worker's contacts in order, turns each name into pinyin and looks for the first
 * contact whose upper-cased initial equals the requested section character.
 */
package com.cn21.ecloud.common.contactselect.impl;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.utils.PinyinUtils;

import java.util.List;

public class ContactIndexAdapter extends ListWorkerAdapter implements SectionIndexer {
	
	ContactListWorker worker2;

	public ContactIndexAdapter(ContactListWorker worker) {
		super(worker);
		worker2 = worker;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
    	List<ContactListWorker.SelectableContact> contacts = worker2.getContacts();
        char lastFirstChar = '\0';
        int sumCount = 0;
        char ch;
        for (int i = 0; i < contacts.size(); i++) {
            String name = PinyinUtils.toPinyin(contacts.get(i).contact.getName());
            if (!TextUtils.isEmpty(name)) {
                ch = name.toUpperCase().charAt(0);
            } else {
                ch = '\0';
            }
            // Counts each change of initial. Empty names are skipped.
            if (ch != '\0' && ch != lastFirstChar) {
            	sumCount++;
                lastFirstChar = ch;
            }
            // sectionIndex is compared as a character code. The result adds one position for each
            // distinct initial seen so far: for initials A, A, B and section 'B', i is 2 and
            // sumCount is 2, giving 3. No match returns -1.
            if (ch == sectionIndex) {
                return i + sumCount - 1;
            }
        }
        return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
