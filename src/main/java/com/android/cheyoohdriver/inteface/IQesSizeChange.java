/*
 * A single callback telling a fragment that its question data changed.
 */
package com.android.cheyoohdriver.inteface;

public interface IQesSizeChange {

	/**
	 * 通知Fragment数据改变
	 */
	void notifyDataChange();
}
