/*
 * Receives scroll deltas and up/down direction changes dispatched by ObservableFragment.
 */
package com.cn21.ecloud.common.base;

public interface ScrollListener {
	public static enum ScrollDirection {
		UP, DOWN
	}

	void onScrolled(float delta);

	void onDirectionChanged(ScrollDirection direction);
}
