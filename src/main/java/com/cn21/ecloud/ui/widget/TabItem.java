/*
 * Immutable holder of a tab's title, selected flag and background value, set once in the
 * constructor and read through getters.
 */
package com.cn21.ecloud.ui.widget;

public class TabItem {
	private String title;
	private boolean selected;
	private int background;

	public TabItem(String title, boolean flag, int background) {
		this.title = title;
		this.selected = flag;
		this.background = background;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getBackground() {
		return background;
	}
}
