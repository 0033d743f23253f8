/*
 * Navigation callbacks: move on after a right answer, and remove the current question after a
 * wrong one.
 */
package com.android.cheyoohdriver.inteface;

public interface IQuestionFragment {

	/**
	 * 下一个fragment，即答对一题后的操作
	 */
	void nextFragment();
	
	/**
	 * 删除当前显示的这一题，即答错一题后的操作
	 */
	void deleteCurrentFragment();
}
