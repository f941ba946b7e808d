/*
 * Base decorator that forwards every ListWorker call to the wrapped worker, except isItemEnabled,
 * which always returns false. The SelectionState is stored for subclasses such as
 * CheckboxListWorker. Those subclasses override createView and bindView but still pass clicks
 * through here.
 */
package com.cn21.ecloud.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class DelegatingListWorker implements ListWorker {
	protected ListWorker worker;
	protected SelectionState selection;
	public DelegatingListWorker(ListWorker worker, SelectionState selection) {
		this.worker = worker;
		this.selection = selection;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		worker.onItemClick(parent, view, position, id);
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return worker.onItemLongClick(parent, view, position, id);
	}
	
	public View createView(int position, ViewGroup parent) {
		return worker.createView(position, parent);
	}
	
	public void bindView(int position, View view, ViewGroup parent) {
		worker.bindView(position, view, parent);
	}
	
	public int getCount() {
		return worker.getCount();
	}
	
	public Object getItem(int position) {
		return worker.getItem(position);
	}
	
	public int getItemId(int position) {
		return worker.getItemId(position);
	}
	
	public boolean isItemEnabled(int position) {
		return false;
	}
	
	public int getViewTypeCount() {
		return worker.getViewTypeCount();
	}
	
	public int getItemViewType(int position) {
		return worker.getItemViewType(position);
	}
}
