package com.cn21.ecloud.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Row logic behind ListWorkerAdapter, which also receives the list's click and long-click events.
 * createView runs only when no view can be reused, while bindView runs for every row, so all
 * per-row state belongs in bindView.
 */
public interface ListWorker extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
     * 创建特定位置的View
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param parent The parent that this view will eventually be attached to
     * @return 特定位置视图
     * @see #getItemViewType(int)
     * @see #getViewTypeCount()
     */
	public abstract View createView(int position, ViewGroup parent);
	
	/**
     * 根据数据绑定特定位置的View
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param view The view to bind the data to
     * @param parent The parent that this view will eventually be attached to
     * @see #getItemViewType(int)
     * @see #getViewTypeCount()
     */
	public abstract void bindView(int position, View view, ViewGroup parent);
	
	
	/**
	  * 返回数据集的记录数量
	  * @return 数据集记录数量
	  */
	public abstract int getCount();
	
	/**
	  * 得到指定位置的数据
	  * @return 位置为position的数据
	  */
	public abstract Object getItem(int position);
	
	/**
     * 得到指定位置的Item ID
     */
	public abstract int getItemId(int position);
	
	/**
	 * 判断制定位置的Item是否可以点击
	 */
	public abstract boolean isItemEnabled(int position);
	
	/**
     * 返回View类型的总数量
     */
	public abstract int getViewTypeCount();
	
	/**
	  * 得到指定位置的View类型
	  * @return View类型的唯一标识
	  */
	public abstract int getItemViewType(int position);
	
}
