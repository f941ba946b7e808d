/*
 * Filters contacts by a search key, keeping each one whose pinyin or word parts fuzzily match it,
 * or whose phone contains it, in input order.
 */
package com.cn21.ecloud.family.activity.contactmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactSearcher {

	private StringMatcher matcher = new FuzzyStringMatcher();

	public List<ContactSnippet> searchContacts(String key, List<ContactSnippet> contacts) {
		// Pinyin parts are stored lowercase, so lowering the key lets capital letters match.
		key = key.toLowerCase(Locale.US); // 全部转化成小写
		List<ContactSnippet> all = new ArrayList<ContactSnippet>(contacts); // 复制一份
		List<ContactSnippet> results = new ArrayList<ContactSnippet>();
		int count = all.size();
		for (int i = 0; i < count; i++) {
			ContactSnippet snippet = all.get(i);
			MatchResult result = matcher.match(key, snippet.getPinyins());
			if (result.isMatched()) {
				results.add(snippet);
				continue;
			} else {
				result = matcher.match(key, snippet.getWords());
				if (result.isMatched()) {
					results.add(snippet);
					continue;
				}
			}

			// Reached only when both name tests fail, so no contact is added twice.
			if (snippet.getPhone().contains(key)) {
				results.add(snippet);
			}
		}

		return results;
	}

}
