package com.cn21.ecloud.common.scroll;

/**
 * 给定点击的坐标，返回对应的item位置
 */
public interface ItemHitTester {
	/**
	 * 返回给定的坐标对应的item位置
	 * @param x 要点击的x坐标
	 * @param y 要点击的y坐标
	 * @return 坐标对应的item位置
	 */
	int indexAt(float x, float y);
}
