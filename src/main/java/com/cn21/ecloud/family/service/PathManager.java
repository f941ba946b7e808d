/*
 * Picks a storage root for the app's files and builds a fixed tree of directories under it. The
 * constructor runs initPaths, and so does setStorageVolumeState; initPaths first runs init to
 * choose rootPath and storageVolumeState, then creates each directory. Root selection tries the
 * primary external storage first, then volumes listed through reflection on StorageManager, and
 * finally the app cache directory. Most getters append a subpath to getAppPath, so they all move
 * when the root changes.
 */
package com.cn21.ecloud.family.service;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.common.log.ReflectUtils;
import com.cn21.common.log.StorageVolumeWrapper;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.AppPreferences;

import java.io.File;

/**
 * 云盘文件路径管理
 *
 */
public class PathManager {
	private static PathManager instance = null;
	private String rootPath;
	/**
	 * Set to true when falling back to the app cache directory; init() clears it first.
	 */
	private boolean useInternalStore = false;
	private String storageVolumeState;
	
	/**
	 * Every getInstance call takes this lock, not only the first one.
	 */
	private static Object synObject = new Object();
	
	private PathManager(){
		initPaths();
	}
	
	public static PathManager getInstance(){
		synchronized (synObject) {
			
			if(instance == null){
				instance = new PathManager();
			}
		}
		return instance;
	}
	
	public void initPaths(){
		// Exceptions from detection or directory creation are printed and swallowed, so rootPath
		// may stay null or directories may be missing.
		try {
			init();
			createDirectories();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	private void init(){
		// Cleared first so that a later run re-detects from scratch.
		rootPath = null;
		useInternalStore = false;
		if(existExternalStroage()){
			storageVolumeState = Environment.MEDIA_MOUNTED;
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		try {	
			int apiLevel = Build.VERSION.SDK_INT;	
			// The volume scan runs only when the primary external storage was not mounted.
			if(TextUtils.isEmpty(rootPath) && apiLevel >= 14){//仅在14以上可用
				StorageManager storageManager = null;
				if(ApplicationEx.app != null) {
					storageManager = (StorageManager)ApplicationEx.app.getSystemService(Context.STORAGE_SERVICE);
				}
				if (storageManager != null) {
                    // Any exception in this block, including a null volume array, goes to the
                    // catch below and then to the cache-directory fallback if no root was set.
                    Object[] storageVolumes = (Object[]) ReflectUtils.invokeMethod(storageManager, "getVolumeList", null);

                    StorageVolumeWrapper inVolume = null;

                    // The first mounted removable volume wins and ends the loop. Each
                    // non-removable volume seen before that replaces inVolume, so the last one is
                    // kept, and storageVolumeState follows the most recently checked volume.
                    for (Object volume : storageVolumes) {
                        StorageVolumeWrapper storageVolume = new StorageVolumeWrapper(volume);
                        if (storageVolume.isRemovable()) {
                            String path = storageVolume.getPath();
                            System.out.println("removeable storageVolume path : " + path);
                            String state = (String) ReflectUtils.invokeMethod(storageManager, "getVolumeState", new Object[]{path});
                            // A null state throws here, before the null check below, and ends up
                            // in the outer catch.
                            System.out.println("removeable storageVolume path state : " + state.toString());
                            //判断外部SD卡是否挂载
                            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                                storageVolumeState = Environment.MEDIA_MOUNTED;
                            } else if (state.equalsIgnoreCase(Environment.MEDIA_SHARED)) {
                                storageVolumeState = Environment.MEDIA_SHARED;
                            } else if (state.equalsIgnoreCase(Environment.MEDIA_REMOVED)) {
                                storageVolumeState = Environment.MEDIA_REMOVED;
                            }
                            if (path != null && state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                                rootPath = path;
                                break;
                            }
                        } else {
                            inVolume = storageVolume;
                        }
                    }

                    // Runs even when a removable volume already set rootPath, so a mounted
                    // non-removable volume found earlier in the list replaces that choice.
                    if (inVolume != null) {
                        String path = inVolume.getPath();
                        System.out.println("unremoveable storageVolume path : " + path);
                        String state = (String) ReflectUtils.invokeMethod(storageManager, "getVolumeState", new Object[]{path});

                        //判断内部存储是否挂载
                        if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            storageVolumeState = Environment.MEDIA_MOUNTED;
                        } else if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase(Environment.MEDIA_SHARED)) {
                            storageVolumeState = Environment.MEDIA_SHARED;
                        } else if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase(Environment.MEDIA_REMOVED)) {
                            storageVolumeState = Environment.MEDIA_REMOVED;
                        }

                        if (path != null && state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                            rootPath = path;
                        }
                    }
                }
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Fallback to the cache directory. If ApplicationEx.app is null, rootPath stays null while
		// the state still becomes REMOVED.
		if(TextUtils.isEmpty(rootPath)){
			if(ApplicationEx.app != null){
				rootPath = ApplicationEx.app.getCacheDir().getAbsolutePath();
			}
			storageVolumeState = Environment.MEDIA_REMOVED;
			useInternalStore = true;
		}
		if (TextUtils.isEmpty(storageVolumeState))
			storageVolumeState = Environment.MEDIA_REMOVED;
		Logger2.info("ECloudPathManager", "storageVolumeState : " + storageVolumeState);
		Logger2.info("ECloudPathManager", "RootPath : "+ getRootPath());
	}
	
	public String getRootPath(){
		// Null only when no storage was found and no application context existed. The error is
		// logged but null is still returned, and getAppPath string concatenation would then
		// produce a path starting with the text null.
		if(rootPath == null){
			Logger2.error("ECloudPathManager", "rootPath is null ");
		}
		return rootPath;
	}
	
	public String getAppPath(){
		return getRootPath() + "/com.cn21.familycloud/";
	}
	
	public String getDownloadPath(){
		return getAppPath() + "download/";
	}
	
	/**
	 * Built from the download path and user name saved in AppPreferences, not from rootPath. A
	 * non-empty user name adds a per-user folder, e.g. path "/x/" with user "u" gives "/x/u/", and
	 * the directory is created on demand.
	 */
	public String getUserCachePath(Integer action){
		String path = AppPreferences.getDownloadPath(ApplicationEx.app);
		String userName = AppPreferences.getUserName(ApplicationEx.app);
		if(!TextUtils.isEmpty(userName)){
			path = path + userName + "/";
		}
		File f = new File(path);
		if(!f.exists()){
			f.mkdirs();
		}
		return path;
	}
	
	public String getTxtTempPath(){
		return getAppPath() + "txtemp/";
	}
	
	public String getFinishedDownloadPath(){
		return getAppPath()+"file/download/finished/";
	}
	
	public String getUnfinishedDownloadPath(){
		return getAppPath()+"file/download/unfinished/";
	}
	
	public String getFinishedUploadPath(){
		return getAppPath() + "file/upload/finished/";
	}
	
	public String getUnfinishedUploadPath(){
		return getAppPath() + "file/upload/unfinished/";
	}
	
	public String getOtherCachePath(){
		return getAppPath()+"file/cache/other/";
	}
	
	public String getMusicCachePath(){
		return getAppPath()+"file/cache/music/";
	}
	
	public String getImagesCachePath(){
		return getAppPath()+"file/cache/images/";
	}
	
	public String getCameraPath(){
		return getAppPath()+"file/camera/";
	}
	
	public String getContactsPath(){
		return getAppPath()+"file/contacts/";//通讯录文件
	}
	
	public String getLogPath(){
		return getAppPath()+"file/logs/";//日志路径
	}
	
	public String getReportsPath(){
		return getAppPath()+"file/reports/";//上报文件路径
	}
	
	public String getPluginsPath(){
		return getAppPath()+"file/plugins/";//插件文件路径
	}
	
	public String getPluginIconsPath(){
		return getAppPath()+"file/plugins/icons/";//插件图标路径
	}
	
	//异常文件路径
	public String getCrashPath(){
		return getAppPath()+"file/crash/";
	}
	
	/**
	 * 判断是否存在外部存储器
	 * @return true:支持，false:不支持
	 */
	private boolean existExternalStroage(){
		// Only MEDIA_MOUNTED counts; read-only or shared states return false.
		if(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	private void createDirectories(){
		// mkdirs also creates missing parents, so the order of these calls is not essential; their
		// return values are not checked.
		File f1 = new File(getAppPath());
		if(!f1.exists())
			f1.mkdirs();
		File f2 = new File(getDownloadPath());
		if(!f2.exists())
			f2.mkdirs();
		File f3 = new File(getTxtTempPath());
		if(!f3.exists())
			f3.mkdirs();
		
		File f4 = new File(getFinishedDownloadPath());
		if(!f4.exists())
			f4.mkdirs();
		
		File f5 = new File(getUnfinishedDownloadPath());
		if(!f5.exists())
			f5.mkdirs();
		
		File f6 = new File(getFinishedUploadPath());
		if(!f6.exists())
			f6.mkdirs();
		
		File f7 = new File(getUnfinishedUploadPath());
		if(!f7.exists())
			f7.mkdirs();
		
		File f8 = new File(getMusicCachePath());
		if(!f8.exists())
			f8.mkdirs();
		
		File f9 = new File(getImagesCachePath());
		if(!f9.exists())
			f9.mkdirs();
		
		
		File f12 = new File(getContactsPath());
		if(!f12.exists())
			f12.mkdirs();
		
		File f13 = new File(getCameraPath());
		if(!f13.exists())
			f13.mkdirs();
		
		File f20 = new File(getLogPath());
		if(!f20.exists())
			f20.mkdirs();
		
		File f20_ = new File(getReportsPath());
		if(!f20_.exists())
			f20_.mkdirs();
		
		File f22 = new File(getPluginsPath());
		if(!f22.exists())
			f22.mkdirs();
		
		File f22_1 = new File(getPluginIconsPath());
		if(!f22_1.exists())
			f22_1.mkdirs();
		
		File f23 = new File(getOtherCachePath());
		if(!f23.exists())
			f23.mkdirs();

		File crashDirFile = new File(getCrashPath());
		if (!crashDirFile.exists()) {
			crashDirFile.mkdirs();
		}
	}
	
	public boolean isUseInternalStore() {
		return useInternalStore;
	}
	
	/**
	 * Triggers full re-detection and directory creation; init assigns storageVolumeState again on
	 * every path through it.
	 */
	public void setStorageVolumeState(String state){
		this.storageVolumeState = state;
		this.initPaths();
	}
	
}
