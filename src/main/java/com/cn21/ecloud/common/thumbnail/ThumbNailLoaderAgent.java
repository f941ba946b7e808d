/*
 * Cancels a file's pending thumbnail load by looking up its task by file id in an LRU task cache.
 * The task is then removed from both the cache and the CancelController.
 */
package com.cn21.ecloud.common.thumbnail;

import com.cn21.a.cache.LruCache;
import com.cn21.common.log.CancelController;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.File;

import java.util.concurrent.Executor;

/**
 * 缩略图加载代理类
 */
public class ThumbNailLoaderAgent implements ThumbNailCanceller {

	private String tag = "ThumbNailLoaderAgent";
	private Executor mExecutor;

	private LruCache<Long, Cancelable> taskCache;
	private CancelController taskManager;
	
	private final int thumbWidth = 150;
	private final int thumbHeight = 150;
	
	/**
	 * 加载器的代理类
	 * @param executor 执行器
	 * @param manager 任务管理器
	 */
	public ThumbNailLoaderAgent(Executor executor, CancelController manager) {
		this.mExecutor = executor;
		this.taskManager = manager;
		// 初始化缓存大小
		int cacheSize = 50;
		this.taskCache = new LruCache<Long, Cancelable>(cacheSize, 20);
	}
	
	@Override
	public void cancelLoad(File file) {
		// file must be non-null; a file with no cached task is ignored.
		Cancelable task = taskCache.get(file.id);
		if (task != null) {
			// 取消加载任务
			task.cancel();
			taskManager.remove(task);
			taskCache.remove(file.id);
		}
	}

}
