/*
 * Supplies the full list of contact snippets for search to filter.
 */
package com.cn21.ecloud.family.activity.contactmodel;

import java.util.List;

public interface ContactSource {
	List<ContactSnippet> loadContacts();

}
