/*
 * Static argument checks; each one-argument form calls the two-argument form with a default
 * message.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.text.TextUtils;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public class Assert {

	private Assert() {
	}

	public static void isTrue(boolean expression) {
		isTrue(expression, "条件不成立");
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			// The exception is unchecked, so callers need no throws clause.
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmpty(String text) {
		notEmpty(text, "参数不能为空");
	}

	public static void notEmpty(String text, String message) {
		// TextUtils.isEmpty fails only on null and ""; a string of spaces passes.
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void notNull(Object object) {
		notNull(object, "参数不能为null");
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
