/*
 * Holds up to three int values in a shared map keyed by the constants 1, 2 and 3. Each getter
 * returns 0 for a key that was never set, so an unset value cannot be told apart from an explicit
 * 0.
 */
package com.cn21.sdk.family.netapi.attribute;

import java.util.HashMap;

public class IntAttributes {
	
	private static final Integer KEY_FIRST = 1;
	private static final Integer KEY_SECOND = 2;
	private static final Integer KEY_THIRD = 3;
	
	protected HashMap<Integer, Object> values = new HashMap<Integer, Object>();
	
	public int getFirst() {
		Integer value = (Integer) values.get(KEY_FIRST);
		return value != null ? value : 0;
	}
	
	public void setFirst(int value) {
		values.put(KEY_FIRST, value);
	}
	
	public int getSecond() {
		Integer value = (Integer) values.get(KEY_SECOND);
		return value != null ? value : 0;
	}
	
	public void setSecond(int value) {
		values.put(KEY_SECOND, value);
	}
	
	public int getThird() {
		Integer value = (Integer) values.get(KEY_THIRD);
		return value != null ? value : 0;
	}
	
	public void setThird(int value) {
		values.put(KEY_THIRD, value);
	}
}
