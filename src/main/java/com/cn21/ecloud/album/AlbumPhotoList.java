/*
 * Lists photos for a PhotoQuery and adds the current selection to an album. It relies on
 * AlbumPicLoader's selection state and its selectListener.
 */
package com.cn21.ecloud.album;

import com.cn21.ecloud.analysis.bean.AlbumFileList;
import com.cn21.ecloud.analysis.bean.PhotoFileList;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.List;

public class AlbumPhotoList extends AlbumPicLoader {
	
	public AlbumPhotoList(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected AlbumFileList fetchAlbumFiles(PhotoQuery query, PlatformService ps) throws Exception {
		// Only the date range, type and paging fields of the query are used, and albumId is
		// ignored here. The count and photo list are copied into a fresh AlbumFileList.
		PhotoFileList photoList = ps.listPhotoFiles(query.beginDate, query.endDate, query.photoType, query.pageNum, query.pageSize);
		AlbumFileList albumFileList = new AlbumFileList();
		albumFileList.count = photoList.count;
		albumFileList.photoFiles = photoList.photoFiles;
		return albumFileList;
	}

	@Override
	public void addToAlbum(long albumId) {
		// With nothing selected the method returns silently; a selection that yields no ids shows
		// a toast instead.
		if (getSelectedCount() == 0) {
			return;
		}
		List<String> photos = getPhotoIds();
		if (photos == null || photos.isEmpty()) {
			CommonUtils.showToast(activity, "请选择至少一张图片");
			return;
		}
		
		PhotoOperator po = new PhotoOperator(activity);
		// Both outcomes reach selectListener through onError, with null on success and the
		// exception on failure.
		po.addPhotos(new PhotoOperator.OperationCallback() {
			
			@Override
			public void onSuccess(Object data) {
				if (selectListener != null) {
					selectListener.onError(null);
				}
			}
			
			@Override
			public void onFailed(Exception e) {
				if (selectListener != null) {
					selectListener.onError(e);
				}
			}
		}, albumId, photos);
	}

}
