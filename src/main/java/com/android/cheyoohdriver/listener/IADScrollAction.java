package com.android.cheyoohdriver.listener;

import android.os.Handler;

import java.util.ArrayList;

/**
 * 广告轮播接口
 *
 */
public interface IADScrollAction {
	
	/**
	 * 静态显示
	 */
	int SHOW_TYPE_STABLE = 0;
	/**
	 * 顺序滚动显示
	 */
	int SHOW_TYPE_SCROLL = 1;
	/**
	 * 随机滚动显示
	 */
	int SHOW_TYPE_RANDOM = 2;
	/**
	 * 顺序滚动及随机显示
	 */
	int SHOW_TYPE_RANDOM_SCROLL = 3;
	
	
	/**
	 * 处理程序的更新标记
	 */
	int HANDLER_UPDATE = 416;

	/**
	 * 设置view
	 * 
	 * @param datas
	 */
	void setScrollModel(int showType, long showTime, ArrayList<?> datas);

	/**
	 * 开始轮播
	 * 
	 * @param handler
	 *            更新主线程的程序
	 */
	void scroll(Handler handler);
}
