/*
 * Chooses the storage root under which the backup API keeps its files and records that volume's
 * mount state. A single lazily created instance is shared; initRootPath runs a three-step search
 * and the getters then report the result. The primary external storage wins when mounted;
 * otherwise, from Ice Cream Sandwich on, the storage volumes are listed by reflection; failing
 * both, the app's cache directory is used and useInternalStore is set.
 */
package com.cn21.ecloud.cloudbackup.api.environment;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cn21.common.log.StorageVolumeWrapper;
import com.cn21.ecloud.cloudbackup.api.util.ReflectionHelper;
import com.cn21.ecloud.utils.CommonUtils;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ApiPathManager {

	private static final String TAG = "ApiPathManager";

	private static final Logger LOGGER = LoggerFactory.getLogger();
	

	private static ApiPathManager pathManager = null;
	/**
	 * Lock guarding lazy creation in get, so concurrent first calls share one instance.
	 */
	private static Object synObject = new Object();
    private String rootPath;
    private boolean useInternalStore = false ;
    private String storageVolumeState ;
	
	private ApiPathManager(){
		
	}
	
	public static ApiPathManager get(){
		synchronized(synObject){
			if (pathManager == null) {
				pathManager = new ApiPathManager() ;
			}
		}
		return pathManager;
	}
	
	public void initRootPath(Context context){
		// Any exception from the search is logged and swallowed, leaving whatever rootPath and
		// state it had set.
		try {
			init(context);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void init(Context context) {

		// Cleared first so a re-run decides afresh; storageVolumeState and useInternalStore keep
		// earlier values until overwritten.
		rootPath = null;
		
		// 1、检测外置存储
		if (existExternalStroage()) {
			storageVolumeState = Environment.MEDIA_MOUNTED;
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		// 2、遍历扩展存储
		try {
			int systemVersion = android.os.Build.VERSION.SDK_INT;
			// Runs only when step 1 found no mounted primary storage.
			if (TextUtils.isEmpty(rootPath) && systemVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				StorageManager storageManager = null; 
				if(null != context) {
					storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				}
				if(null != storageManager) {
					Object[] pathList = (Object[]) ReflectionHelper.invokeMethod(storageManager, "getVolumeList", null);
					// 循环遍历存储信息
					StorageVolumeWrapper internalStorage = null;
					for (Object object : pathList) {
						StorageVolumeWrapper storageVolume = new StorageVolumeWrapper(object);
						// The first removable volume whose state is exactly mounted becomes the
						// root; a non-removable volume is remembered, the last one seen before the
						// loop stops winning.
						if(storageVolume.isRemovable()) {
							String storagePath = storageVolume.getPath();
							String storage_volume_state = (String) ReflectionHelper.invokeMethod(storageManager, "getVolumeState", new Object[] {storagePath});
							if(storage_volume_state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
								// storageVolumeState follows each inspected volume, so without a
								// mounted one it ends with the last recognised state, such as
								// shared.
								storageVolumeState = Environment.MEDIA_MOUNTED;
							}else if(storage_volume_state.equalsIgnoreCase(Environment.MEDIA_SHARED)){
								storageVolumeState = Environment.MEDIA_SHARED;
							}else if(storage_volume_state.equalsIgnoreCase(Environment.MEDIA_REMOVED)){
								storageVolumeState = Environment.MEDIA_REMOVED ;
							}
							if (storagePath != null && storage_volume_state != null && storage_volume_state.equals(Environment.MEDIA_MOUNTED)) {
								rootPath = storagePath;
								break;
							}
						} else {
							internalStorage = storageVolume;
						}
					}
					// 检查设备内置存储
					if(internalStorage != null) {
						// Runs even after the loop chose a removable volume, so a mounted
						// non-removable volume seen before the break replaces that choice.
						String storagePath = internalStorage.getPath();
						String storage_volume_state = (String) ReflectionHelper.invokeMethod(storageManager, "getVolumeState", new Object[] {storagePath});
						if(storage_volume_state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
							storageVolumeState = Environment.MEDIA_MOUNTED;
						}else if(storage_volume_state.equalsIgnoreCase(Environment.MEDIA_SHARED)){
							storageVolumeState = Environment.MEDIA_SHARED;
						}else if(storage_volume_state.equalsIgnoreCase(Environment.MEDIA_REMOVED)){
							storageVolumeState = Environment.MEDIA_REMOVED ;
						}
						if (storagePath != null && storage_volume_state != null && storage_volume_state.equals(Environment.MEDIA_MOUNTED)) {
							rootPath = storagePath;
						}
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		
		// 3、使用内置存储
		if (TextUtils.isEmpty(rootPath)) {
			// Without a context rootPath stays null, and getRootPath then logs an error on every
			// call.
			if (context != null) {
				rootPath = context.getCacheDir().getAbsolutePath();
			}
			storageVolumeState = Environment.MEDIA_REMOVED ;
			useInternalStore = true ;
		}
		
		
		// Guarantees a non-empty state, defaulting to removed.
		if (TextUtils.isEmpty(storageVolumeState)) {
			storageVolumeState = Environment.MEDIA_REMOVED ;
		}
		
		LOGGER.info(TAG, "storageVolumeState : " + storageVolumeState);
		LOGGER.info(TAG, "RootPath : " + getRootPath());
	}


	public String getRootPath() {
		if(rootPath == null){
			LOGGER.error(TAG, "rootPath is null ");
		}
		return rootPath;
	}
	
	public boolean isUseInternalStore() {
		return useInternalStore ;
	}
	
	public String getStorageVolumeState(){
		return storageVolumeState ;
	}
	
	private boolean existExternalStroage() {
		// A read-only mount reports a different state string, so it does not count.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Appends to the root without a check, so a null root yields a path starting with null/.
	 */
	public String getLogPath() {
		return getRootPath() + "/com/cn21/ecloud/file/logs/";
	}
}
