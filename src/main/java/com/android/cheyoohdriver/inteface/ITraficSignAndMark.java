package com.android.cheyoohdriver.inteface;

/**
 * 交通标志与交通标线的事件监听
 *
 */
public interface ITraficSignAndMark {
	
	/**
	 * "浏览完毕"按钮被点击
	 */
	void closePage();
}
