/*
 * Contract for a photo grid that loads pages for a PhotoQuery, tracks single or multi-select
 * state, and reports results through PhotoResultCallback and PhotoActionListener. Callers set the
 * query and callbacks first, then read counts, photos and selections, or push the selection into
 * an album by id. The nested callback carries loaded data, errors and per-item changes tagged with
 * an int file type.
 */
package com.cn21.ecloud.album;

import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.ListWorker;

import java.util.List;

public interface PhotoListView {

	public interface PhotoResultCallback {
		
		public void onResult(Object data);
		public void onError(Exception ex);
		public void onItemChanged(Object object, int fileType);
		
	}

	public void setResultCallback(final PhotoResultCallback resultCallback);

	public void setActionListener(final PhotoActionListener actionListener);

	public void setQuery(final PhotoQuery query);

	public boolean isSelected(int position);

	public void addToAlbum(long albumId);

	public void setViewState(boolean multiMode, boolean initView);
	public void setSelectedState(boolean isMultiMode);
	public int getSelectedCount();
	public void clearSelection();
	public int getColumnCount();
	public int getPageCount();

	public ListWorker getAlbumConfig();

	public GroupSelectable getPhotoCache();

	public int getTotalCount();
	public List<PhotoFile> getPhotos();
	public List<PhotoFile> getSelectedPhotos();

	void setAllSelected(boolean isAllSelected);
	void setMultiMode(boolean isMultiMode);

}
