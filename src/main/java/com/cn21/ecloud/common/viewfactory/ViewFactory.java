/*
 * Declares a factory that inflates a list's item, header, footer and empty-state views from a
 * LayoutInflater for a given parent.
 */
package com.cn21.ecloud.common.viewfactory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {

	public View createItemView(LayoutInflater inflater, ViewGroup parent);

	public View createHeaderView(LayoutInflater inflater, ViewGroup parent);

	public View createFooterView(LayoutInflater inflater, ViewGroup parent);

	public View createEmptyView(LayoutInflater inflater, ViewGroup parent);

}
