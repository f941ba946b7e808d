package com.cn21.ecloud.family.service;

import java.util.HashMap;

/**
 * A process-wide static map with no synchronization shown.
 */
public class SharedObjectStore {
	private static HashMap<String, Object> store = new HashMap<String, Object>();
	
	/**
	 * 
	 * 描述：存入分享对象
	 * @param key 关键字
	 * @param obj 分享对象
	 */
	public static void put(String key, Object obj){
		store.put(key, obj);
	}
	
	/**
	 * 
	 * 描述：删除分享对象
	 * @param key 关键字
	 */
	public static void remove(String key){
		store.remove(key);
	}
	
	/**
	 * The keys "transfer" and "homeTransfer" never reach the map, so values put under them are
	 * ignored by get().
	 */
	public static Object get(String key){
		//transfer managers are taken from their services
		if("transfer".equals(key))
			return TransferService.getInstance().getTransferManager();
		else if("homeTransfer".equals(key)){
			return HomeTransferService.getInstance2().getTransferManager();
		}
		
		return store.get(key);
	}
}
