package com.cn21.ecloud.common.thumbnail;

import com.cn21.ecloud.analysis.bean.File;

/**
 * 缩略图加载取消接口
 */
public interface ThumbNailCanceller {

	/**
	 * 取消某个文件的缩略图加载任务
	 * @param file 要取消加载的文件
	 */
	void cancelLoad(File file);
}
