package com.android.cheyoohdriver.inteface;

/**
 * 始终显示在底部的bar，其中包含对题目的点击
 */
public interface IQesBottomClickListener {

	/**
	 * 清空记录
	 */
	void clearRecord();
	
	/**
	 * 展开viewpager及底部bar
	 */
	void extendPager();
}
