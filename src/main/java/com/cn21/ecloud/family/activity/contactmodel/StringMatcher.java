package com.cn21.ecloud.family.activity.contactmodel;

/**
 * ContactSearcher lowercases the key before every call, while testWords are passed as given.
 */
public interface StringMatcher {
	/**
	 * 
	 * @param key 搜索的内容
	 * @param testWords 源内容
	 */
	MatchResult match(String key, String[] testWords);
}
