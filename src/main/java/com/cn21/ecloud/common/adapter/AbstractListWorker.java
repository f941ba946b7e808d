/*
 * Base ListWorker that drives a list from a list of Items and a map of renderers keyed by item
 * type; subclasses build both. reloadData and reloadRenderers must run before any view is made,
 * because until then every method returns null, 0 or false. Creating, binding and click handling
 * each look up the renderer for the item's type and pass it the item's obj.
 */
package com.cn21.ecloud.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.cn21.common.log.Logger2;

import java.util.List;
import java.util.Map;

public abstract class AbstractListWorker implements ListWorker{
	/**
	 * Rebuilt by reloadData; positions are indexes into this list.
	 */
	private List<Item> mDataList;
	/**
	 * Keyed by Item.type. Every type in the data list needs an entry, because createView, bindView
	 * and onItemClick call the renderer without a null check.
	 */
	private Map<Integer, ItemRenderer> renderers;
	
	/**
	 * Renderer for one item type: createView makes a view, bindItemView fills it during binding,
	 * and bindView is what this worker calls on an item click.
	 */
	public interface ItemRenderer {
		public View createView(int position, ViewGroup parent);
		public void bindView(int position, View view, ViewGroup parent, Object obj);
		public void bindItemView(View view, Object obj, ViewGroup parent, int position);
	}
	
	/**
	 * A renderer that implements this also receives long clicks.
	 */
	public interface ItemLongClickListener extends ItemRenderer{
		public void handleLongClick(int position, View view, ViewGroup parent, Object obj);
	}
	
	/**
	 * Pairs a data object with its renderer key. Item is an inner class, so each instance needs an
	 * enclosing worker.
	 */
	public class Item {
		public Object obj;
		public int type;
	}
	
	public List<Item> getDataList() {
		return mDataList;
	}
	
	protected abstract List<Item> createDataList();
	protected abstract Map<Integer, ItemRenderer> createRenderers();
	
	public void reloadData() {
		mDataList = createDataList();
	}
	
	public void reloadRenderers() {
		renderers = createRenderers();
	}
	
	public View createView(int position, ViewGroup parent) {
		if (mDataList == null || renderers == null)
			return null;
		Item item = mDataList.get(position);
		return renderers.get(item.type).createView(position, parent);
	}
	
	public void bindView(int position, View view, ViewGroup parent) {
		if (mDataList == null || renderers == null)
			return;
		Item item = mDataList.get(position);
		// Binding goes through bindItemView; the renderer's bindView is used for clicks.
		renderers.get(item.type).bindItemView(view, item.obj, parent, position);
	} 
	
	public int getCount() {
		if (mDataList == null)
			return 0;
		return mDataList.size();
	}
	
	public Object getItem(int position) {
		if (mDataList == null)
			return null;
		if (position < 0 || position >= mDataList.size())
			return null;
		return mDataList.get(position).obj;
	}
	
	public int getItemId(int position) {
		return position;
	}
	
	/**
	 * The adapter contract expects item types to lie between 0 and this count minus one, so type
	 * keys should run consecutively from 0.
	 */
	public int getViewTypeCount() {
		if (renderers == null)
			return 0;
		return renderers.size();
	}
	
	public int getItemViewType(int position) {
		if (mDataList == null)
			return 0;
		return mDataList.get(position).type;
	}
	
	public boolean isItemEnabled(int position) {
		return false;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions include header views, so subtracting them maps a click to the data
		// index; with 2 headers, position 3 becomes index 1.
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			int headerViewsCount = ((HeaderViewListAdapter) adapter).getHeadersCount();
			position -= headerViewsCount;
		}
		if (mDataList == null || renderers == null)
			return;
		// A negative index means a header was clicked, and the click is ignored.
		if (position < 0) 
			return;
		if (position >= mDataList.size()) {
			Logger2.warn("AbstractListWorker", getClass().getName() + " index out of bound !!! position : " + position + ", data size : " + mDataList.size());
			return;
		}
		Item item = mDataList.get(position);
		// A click is forwarded as a bindView call on the item's renderer.
		renderers.get(item.type).bindView(position, view, parent, item.obj);
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			int headerViewsCount = ((HeaderViewListAdapter) adapter).getHeadersCount();
			position -= headerViewsCount;
		}
		if (mDataList == null || renderers == null)
			return false;
		if (position < 0 || position >= mDataList.size()) 
			return false;
		Item item = mDataList.get(position);
		if (item == null)
			return false;
		ItemRenderer rd = renderers.get(item.type);
		if (rd == null)
			return false;
		
		// Returning false for a renderer without long-click support tells the list the press was
		// not consumed; returning true marks it consumed.
		if (!(rd instanceof ItemLongClickListener))
			return false;
		((ItemLongClickListener)rd).handleLongClick(position, view, parent, item.obj);
		return true;
	}
}
