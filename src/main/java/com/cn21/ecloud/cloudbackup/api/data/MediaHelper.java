/*
 * Finds local media files. Images and videos come from the media store and are grouped by parent
 * directory so camera folders can be picked out. Music comes from the restore folder and the audio
 * table. query walks one cursor per requested type, drops rows whose path is not an existing file,
 * and groups the rest under their parent path. getAllCameraPaths keeps only the keys equal to the
 * DCIM folders under the storage root, or whose folder display name is one of two fixed names.
 * Music listing merges the restore folder with the audio table and removes duplicates by absolute
 * path.
 */
package com.cn21.ecloud.cloudbackup.api.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.cn21.ecloud.cloudbackup.api.common.model.MediaEntity;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.ApiPathManager;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.PermissionUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class to read media information from media database.
 */
public class MediaHelper {
	/**
	 * Mask used in calling {@code query} method to query images only.
	 */
	public static final int MEDIA_MASK_IMAGE = 1;
	/**
	 * Mask used in calling {@code query} method to query videos only.
	 */
	public static final int MEDIA_MASK_VEDIO = 1 << 1;
	/**
	 * Mask for music files; not handled by {@code query}.
	 */
	public static final int MEDIA_MASK_MUSIC = 1 << 2;

	/**
	 * 
	 * 查询媒体库信息生成 MediaEntity，按所在目录分组.
	 * @param context
	 * @param mediaMask the media type which needs to be queried. 
	 *                  See {@code MEDIA_MASK_IMAGE} {@code MEDIA_MASK_VEDIO}
	 * @return
	 */
	private static HashMap<String, ArrayList<MediaEntity>> query(Context context, int mediaMask) {
		Cursor cursor = null;
		// An empty sort order leaves the row order to the provider.
		String searchOrder = "";
		// The same image column names are also used for the video query.
		String[] PHORO_PROJECTION = new String[] {
				Media._ID,
				Media.DISPLAY_NAME,
				Media.DATA,
				Media.SIZE};
		
		// Keys are parent directory paths. A folder holding both images and videos gets one mixed
		// list, with each entry tagged by its own mask.
		HashMap<String, ArrayList<MediaEntity>> results = new HashMap<>();
		// /////////images
		if ((mediaMask & MEDIA_MASK_IMAGE) != 0 ) {
			try {
				cursor = context.getContentResolver().query(ApiConstants.IMAGE_URI,
						PHORO_PROJECTION, null, null, searchOrder);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						MediaEntity media = new MediaEntity();
						media.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex(Media._ID))));
						media.setName(cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME)));
						media.setAbsolutePath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
						
						if (media.getAbsolutePath() == null || !(new File(media.getAbsolutePath())).isFile()) {
							// Inside a do-while, continue jumps to moveToNext, so a missing file
							// skips only its own row.
							continue;
						}
						
						Long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
						if (size != null) {
							media.setSize(size);
						}
						media.setMediaMask(MEDIA_MASK_IMAGE);
						String parentPath = FileUtils.getFileParentAbsPath(media.getAbsolutePath());
						
						ArrayList<MediaEntity> pathGroup = results.get(parentPath);
						if (pathGroup == null) {
							pathGroup = new ArrayList<>();
							results.put(parentPath, pathGroup);
						}
						
						pathGroup.add(media);
						
					} while (cursor.moveToNext());
				}
			} finally {
				// The cursor is reset to null so the later video block and its finally never see
				// the closed image cursor.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}

		// /////////vedios
		if ((mediaMask & MEDIA_MASK_VEDIO) != 0) {
			try {
				cursor = context.getContentResolver().query(ApiConstants.VEDIO_URI,
							PHORO_PROJECTION, null, null, searchOrder);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						MediaEntity media = new MediaEntity();
						media.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex(Media._ID))));
						media.setName(cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME)));
						media.setAbsolutePath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
						
						if (media.getAbsolutePath() == null || !(new File(media.getAbsolutePath())).isFile()) {
							// Skips only this row, as in the image loop.
							continue;
						}
						
						// As for images, the video size is read as a long, so a null or
						// non-numeric SIZE does not end the whole query.
						media.setSize(cursor.getLong(cursor.getColumnIndex(Media.SIZE)));
						media.setMediaMask(MEDIA_MASK_VEDIO);
						
						String parentPath = FileUtils.getFileParentAbsPath(media.getAbsolutePath());
						ArrayList<MediaEntity> pathGroup = results.get(parentPath);
						if (pathGroup == null) {
							pathGroup = new ArrayList<>();
							results.put(parentPath, pathGroup);
						}
						pathGroup.add(media);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		
		// Maps a parent path to its media entries; with neither mask bit set the map is empty.
		return results;
	}

	/**
	 * 获取所有相机路径
	 * 
	 * @param mediaMask
	 * @return
	 */
	public static ArrayList<String> getAllCameraPaths(int mediaMask) {
		ArrayList<String> cameraPaths = new ArrayList<String>();
		Context context = ApiEnvironment.getAppContext();
		
		if (!PermissionUtils.hasPermissionLegacy(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return cameraPaths;
		}

		String rootPath = ApiPathManager.get().getRootPath();

		try {

			// If query throws, nothing has been collected and the list comes back empty.
			HashMap<String, ArrayList<MediaEntity>> map = query(context, mediaMask);

			for (Map.Entry<String, ArrayList<MediaEntity>> entry : map.entrySet()) {
				String path = entry.getKey();
				String scrPath = path;
				String tag = FileUtils.getPathDisplayName(path);
				
				/*
				 * 先验证 dcim/camera 和 dcim
				 */
				String camerPath = rootPath + File.separator + "dcim" + File.separator + "camera";
				String dcimPath = rootPath + File.separator + "dcim";
				if (scrPath.equalsIgnoreCase(camerPath)) {
					cameraPaths.add(scrPath);
					continue;
				} if (scrPath.equalsIgnoreCase(dcimPath)) {
					cameraPaths.add(scrPath);
					continue;
				}
				
				// Other folders qualify only when their display name exactly equals one of the two
				// fixed names.
				if ("相机".equals(tag) || "相册".equals(tag)) {
					cameraPaths.add(scrPath);
				}
			}
		
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		return cameraPaths;
	}

	/**
	 * Every regular file in the restore folder comes first, with no extension check. Audio-store
	 * entries follow in title-key order. The map, keyed by absolute path, keeps a file listed by
	 * both sources from appearing twice.
	 */
	public static List<File> getAllMusicFiles() {
		Map<String, File> musicFiles = new HashMap<String, File>();
		Context context = ApiEnvironment.getAppContext();
		Cursor cursor;
		ContentResolver contentResolver;

		// 遍历媒体文件目录
		contentResolver = context.getContentResolver();
		// The cursor is opened here but read only after the folder scan, and it is closed at the
		// end.
		cursor = contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		List<File> fileList = new ArrayList<File>();

		File file = new File(ApiConstants.RESTORE_MUSIC_PATH);
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			if (listFiles != null) {
				for (File tfiles : listFiles) {
					if (tfiles.isFile()) {
						if (!musicFiles.containsKey(tfiles.getAbsolutePath())) {
							musicFiles.put(tfiles.getAbsolutePath(), tfiles);
							fileList.add(tfiles);
						}
					}
				}
			}
		}

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String url = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				// Only rows whose path is an existing regular file are kept.
				File musicFileTemp = new File(url);
				if (musicFileTemp.isFile()) {
					if (!musicFiles.containsKey(url)) {
						fileList.add(musicFileTemp);
						musicFiles.put(url, musicFileTemp);
					}
				}
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return fileList;
	}

	/**
	 * Get music files in default music folder
	 * @return
	 */
	public static List<File> getMusicFilesInMusicFolder() {
		File file = new File(ApiConstants.RESTORE_MUSIC_PATH);
		if (file.isDirectory() && file.exists()) {
			//当file为文件夹，且存在
			return Arrays.asList(file.listFiles(new FileFilter() {
				
				@Override
				public boolean accept(File file) {
					// Lowercasing with Locale.US keeps the comparison from depending on the device
					// language.
					String ext = FileUtils.getFileExtensionName(file).toLowerCase(Locale.US);
					
					for (String musicExt : ApiConstants.DEFAULT_MUSIC_EXTENSIONS) {
						if (ext.equals(musicExt)) return true;
					}
					return false;
				}
			}));
		} else {
			return Collections.emptyList();
		}
	}
}
