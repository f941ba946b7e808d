/*
 * Adapts a ListWorker to BaseAdapter by forwarding each adapter call to the worker. getView
 * creates a view only when the list has none to recycle, then always binds it.
 */
package com.cn21.ecloud.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.ecloud.ui.widget.PinnedSectionListView;

/**
 * @implNote 如需要使用handler在listView更新UI。里面的convertView的复用机制会影响对应控件的绑定数据，引起一些问题
 */
public class ListWorkerAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemProvider {
	protected ListWorker worker = null;
	public ListWorkerAdapter(ListWorker worker) {
		this.worker = worker;
	}
	@Override
	public int getCount() {
		return worker.getCount();
	}

	@Override
	public Object getItem(int position) {
		return worker.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return worker.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back a recycled view of the same item type, so only a null convertView
		// needs createView. Binding every time overwrites the recycled view's old data.
		if (convertView == null)
			convertView = worker.createView(position, parent);
		worker.bindView(position, convertView, parent);
		return convertView;
	}
	
	/**
	 * Overrides the pinned-section provider's method, not BaseAdapter's isEnabled.
	 */
	@Override
	public boolean isItemEnabled(int position) {
		return worker.isItemEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		return worker.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return worker.getItemViewType(position);
	}
}
