/*
 * Lets a fragment claim the back key before its parent does.
 */
package com.cn21.ecloud.family.activity.fragment;

public interface BackPressHandler {

	/**
	 * 处理返回键事件
	 *
	 * @return 是否已处理此事件。如果没有处理，父Fragment或者Activity可以接着处理。
	 */
	boolean handleBackPressed();
}
