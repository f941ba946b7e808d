/*
 * Finds or creates a folder under a given parent and remembers its id per parent, name and family,
 * so later calls fetch the folder by id instead of creating it again. Personal lookups obtain a
 * PlatformService from the current session and use family id 0. Family lookups wrap the family
 * session in an ActionReportApiImpl bound to the family id. Both paths end in the private
 * getFolder, which fetches by the cached id first and creates the folder only when that fetch
 * yields nothing.
 */
package com.cn21.ecloud.utils;

import android.text.TextUtils;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.sdk.family.netapi.SessionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件夹缓存，静态单例
 */
public class FolderCache {
	
	/**
	 * Maps a buildLocalKey key to the folder id the server last returned. Entries are only added
	 * or replaced and never removed, until releaseInstance drops the whole instance and the next
	 * getInstance starts with an empty map.
	 */
	private final Map<String,Long> mCachedFolderId = new HashMap<String, Long>();
	
	private static FolderCache instance;
	public static FolderCache getInstance() {
		if(null == instance) {
			instance = new FolderCache();
		}
		return instance;
	}
	
	public static void  releaseInstance(){
		instance = null;
	}
	
	public Folder getFolder(long parentId, String parentName, String localName) {
		PlatformService service = ServicePool.getInstance().obtainPlatformService(SessionManager.getInstance().getSession());
		return getFolder(service, 0L, parentId, parentName, localName);
	}
	
	/** The name some callers use for getFolder(long, String). */
	public Folder getFolderByName(long parentId, String localName) {
		return getFolder(parentId, localName);
	}

	public Folder getFolder(long parentId, String localName) {
		return getFolder(parentId, null, localName); 
	}
	
	public Folder getFamilyFolder(long familyId, long parentId, String parentName, String localName) {
		final SessionInfo session = FamilySessionManager.getInstance().getSession();
		// Without an available family session, nothing is fetched or created and null is returned.
		if(null != session && session.isAvailable()) {
			ActionReportApiImpl reportApi = new ActionReportApiImpl(session);
			reportApi.setFamilyId(familyId);
			return getFolder(reportApi, familyId, parentId, parentName, localName); 
		} else {
			return null;
		}
	}
	
	private Folder getFolder(PlatformService service, long familyId, long parentId, String parentName, String localName){
		if(null == service) return null;
		
		final String localKey = buildLocalKey(parentId, parentName, localName, familyId);
		
		Folder folder = null;
		if (mCachedFolderId.containsKey(localKey)) {
			final Long id = mCachedFolderId.get(localKey);
			try {
				folder = service.getFolder(id,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the key is not cached, or when fetching the cached id threw or returned
		// null. A non-empty parentName selects createFolder; otherwise createAlbumFolder is used.
		if (null == folder) {
			try {
				if(!TextUtils.isEmpty(parentName)) {
					folder = service.createFolder(parentId, parentName, localName);
				} else {
					folder = service.createAlbumFolder(parentId, localName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (null != folder) {
				mCachedFolderId.put(localKey, folder.id);
			}
		}
		return folder;
	}
	
	private String buildLocalKey(long parentId, String parentName, String localName, long familyId) {
		// For example, parentId 5, null parentName, localName 'a' and familyId 0 give '5__a_0'.
		// Null names become empty, so null and '' share one entry.
		return String.valueOf(parentId) + "_" + (null==parentName? "" : parentName) + "_" + (null==localName? "" : localName) + "_" + familyId;
	}
}
