/*
 * Defines display-style codes 0 to 6 for feed entries and the getType method that returns one of
 * them. DynamicItem returns a file's mediaType directly, so codes 1 to 4 double as media types.
 */
package com.cn21.ecloud.analysis.bean;

public interface DynamicItemType {

	public static final int NONE_TYPE = 0;
	
	// 单张照片，显示预览
	public static final int ONE_PHOTO = 1;
	
	// 单首音乐，显示音乐
	public static final int ONE_MUSIC = 2;
	
	// 单条视频，显示预览
	public static final int ONE_VEDIO = 3;

	// 单个文件，显示图标
	public static final int ONE_FILE = 4;
	
	// 单个动画集，显示动画
	public static final int ONE_ANIMSET = 5;
	
	// 多个文件，显示多图+多文件夹图标
	public static final int MULTI_TYPE = 6;

	/**
	 * 获取此条动态的类型
	 */
	public int getType();
	
	
}
